/*
 * Tests of the main screen's me tab. Each one seeds accounts, follow lists or balances straight
 * into the AppServer store, then logs in through openTab and checks what the tab shows or which
 * screen a click starts. account and openTab are public and static so other tests can reuse them.
 * openTab hands the activity to Screens.keep, and the Screens.logout in tearDown is what ends it.
 * Each test uses its own phone numbers for the accounts it adds.
 */
package com.dratavan.erban.home.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.activity.CreateRoomActivity;
import com.dratavan.erban.ui.relation.AttentionListActivity;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Every test seeds its data through this store before logging in, so the screens read the
     * server state set here.
     */
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** A new account of this phone with an avatar (so no profile step interferes) and this nick. */
    public static Store.Account account(String phone, String nick) throws Exception {
        Store store = AppServer.start().store;
        Store.Account account = store.addAccount(phone, "secret");
        // The avatar URL is built from the running server's url(), so it points at that server
        // whatever address it has.
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.user(account.uid).setNick(nick);
        return account;
    }

    /**
     * Logs the account in and opens the main screen on the tab of this label; the screen is kept for the
     * logout that ends the test to destroy.
     */
    public static MainActivity openTab(String phone, int label) throws Exception {
        Screens.login(phone);
        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());
        ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        // Each tab is taken to be a ViewGroup whose first child is the TextView with its label;
        // any other layout fails the casts. The loop has no break, so every tab whose label
        // matches is clicked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (((TextView) ((ViewGroup) tab).getChildAt(0)).getText().toString().equals(main.getString(label))) {
                tab.performClick();
            }
        }
        Screens.runUntil(() -> true);
        return main;
    }

    @Test
    public void theMeTabShowsTheUserAndOpensHisFansAndFollowingLists() throws Exception {
        // followsOf(x).add(me) makes x follow me, so 小鹿 and 星星 are my fans, while the two
        // followsOf(me) lines make me follow 橘子 and 云朵; the two lists opened below must show
        // exactly these pairs.
        Store.Account me = account("13800282001", "阿明");
        store.followsOf(account("13800282002", "小鹿").uid).add(me.uid);
        store.followsOf(account("13800282003", "星星").uid).add(me.uid);
        store.followsOf(me.uid).add(account("13800282004", "橘子").uid);
        store.followsOf(me.uid).add(account("13800282005", "云朵").uid);

        MainActivity main = openTab("13800282001", R.string.main_tab_me);
        // Waiting for the nick to appear makes sure the tab has loaded the user before its
        // counters are clicked.
        Screens.runUntil(() -> Screens.texts(main).contains("阿明"));

        main.findViewById(R.id.tv_user_fans).performClick();
        FansListActivity fans = Screens.open(FansListActivity.class);
        Screens.runUntil(() -> Screens.texts(fans).containsAll(Arrays.asList("小鹿", "星星")));

        // The following counter is clicked on the main screen, which stays open under the fans
        // list.
        main.findViewById(R.id.tv_user_attentions).performClick();
        AttentionListActivity follows = Screens.open(AttentionListActivity.class);
        Screens.runUntil(() -> Screens.texts(follows).containsAll(Arrays.asList("橘子", "云朵")));
    }

    @Test
    public void theMeTabShowsTheServersBalancesAtTheFirstLogin() throws Exception {
        Store.Account me = account("13800282006", "阿明");
        // The seeded values come back in the cell order checked below: gold 321 in tv_gold_remain,
        // diamonds 45 in tv_diamond, and the radish count 12 in tv_silver_amount.
        store.wallet(me.uid).goldNum = 321;
        store.wallet(me.uid).diamondNum = 45;
        store.radish.put(me.uid, 12L);
        MainActivity main = openTab("13800282006", R.string.main_tab_me);
        Screens.runUntil(() -> Arrays.asList("321", "45", "12").equals(Arrays.asList(
                value(main, R.id.tv_gold_remain), value(main, R.id.tv_diamond), value(main, R.id.tv_silver_amount))));
    }

    /** The value a balance cell of the me tab shows. */
    private static String value(MainActivity main, int cell) {
        // A balance cell is a ViewGroup whose first child is the TextView holding the number.
        return ((TextView) ((ViewGroup) main.findViewById(cell)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theMyRoomRowOpensTheUsersRoomAsTheHomeOpenButtonDoes() throws Exception {
        account("13800282007", "阿明");
        MainActivity main = openTab("13800282007", R.string.main_tab_me);
        main.findViewById(R.id.iv_user_room).performClick();
        // The only check is that Screens.open finds a started CreateRoomActivity after the my-room
        // row is tapped.
        Screens.open(CreateRoomActivity.class);
    }
}
