/*
 * Checks with Robolectric that the main screen, opened for an account added to the AppServer store
 * and logged in through Screens, first shows the home page and that each bottom-bar tab then shows
 * its own page alone. It also checks that a user whose last login was a month ago gets a
 * RecallDialog, and that its button claims the award. Each test builds MainActivity into the
 * controller field. tearDown destroys that activity and then logs out. Screens.runUntil drives the
 * main looper until the asynchronous answers have landed.
 */
package com.dratavan.erban;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.home.fragment.DynamicSquareHomeFragment;
import com.dratavan.erban.home.fragment.HomeFragment;
import com.dratavan.erban.home.fragment.MeFragment;
import com.dratavan.erban.home.fragment.MessageFragment2;
import com.dratavan.erban.home.fragment.MoreRecommendFragment;
import com.dratavan.erban.ui.widget.RecallDialog;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Store store = AppServer.start().store;

    /**
     * Every test assigns this before tearDown runs. It is built directly with Robolectric rather
     * than kept by Screens.keep, so Screens.logout does not destroy it and tearDown must.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before the logout, so it is gone before the logout runs.
        controller.destroy();
        Screens.logout();
    }

    /** The fragments the main screen shows, the tab's page among them. */
    private static List<Class<?>> shown(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        // Reads only the activity's own fragment manager, not child managers. Pages hidden after a
        // tab switch fail isVisible and are left out.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    @Test
    public void aLoggedInUserSeesTheHomeTabAndEachTabOpensItsPage() throws Exception {
        Store.Account account = store.addAccount("13800073001", "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800073001");

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The home page is added after the asynchronous startup, so the test waits for it before
        // touching the tabs.
        Screens.runUntil(() -> shown(main).contains(HomeFragment.class));

        // the bottom bar: 首页, 派对, 动态, 消息, 我的
        ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        Class<?>[] pages = {HomeFragment.class, MoreRecommendFragment.class, DynamicSquareHomeFragment.class,
                MessageFragment2.class, MeFragment.class};
        // Walks from index 4 (MeFragment) down to 0, so the first click leaves the home page
        // already shown and the last click switches back to it from MessageFragment2.
        for (int index = pages.length - 1; index >= 0; index--) {
            tabs.getChildAt(index).performClick();
            // An always-true condition idles the main looper just once, which lets the tab's
            // fragment transaction commit.
            Screens.runUntil(() -> true);
            List<Class<?>> shown = shown(main);
            assertTrue(shown + "", shown.contains(pages[index]));
            // Every other page must be hidden, so exactly one of the five pages is visible after
            // each click.
            for (Class<?> page : pages) {
                assertTrue(page == pages[index] || !shown.contains(page));
            }
        }
    }

    /** A user back after a month is welcomed back on the main screen, and its button takes the award for it. */
    @Test
    public void aUserBackAfterAMonthIsWelcomedBackAndTakesTheAward() throws Exception {
        Store.Account account = store.addAccount("13800073002", "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, which is more than int's 2,147,483,647. The
        // 30L literal keeps the product in long arithmetic.
        account.lastLogin = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        Screens.login("13800073002");

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // RoomUser.shown returns the last RecallDialog that is still showing, or null until the
        // dialog appears.
        Screens.runUntil(() -> RoomUser.shown(RecallDialog.class) != null);
        RecallDialog welcome = RoomUser.shown(RecallDialog.class);
        welcome.findViewById(R.id.tv_ok).performClick();
        // The dialog closes only after the claim's answer arrives, so the flags are read after
        // waiting for that.
        Screens.runUntil(() -> !welcome.isShowing());
        assertTrue(account.recallAwardClaimed);
        // the home page may toast about location permission at any time after its user loads
        assertTrue(ShadowToast.showedToast("回归奖励已领取"));
    }
}
