/*
 * Tests the 动态 square feed and holds static helpers that other community tests import. The helpers
 * publish text dynamics, open MainActivity on its 动态 tab, find the feed's RecyclerView among
 * nested fragments, read the adapter's WorldDynamicBean data, and click views by their text. The
 * tests check paging of ten items newest first, with load-more and pull refresh. They also check
 * that delete removes the dynamic it was chosen for even after a refresh has shifted the list.
 */
package com.dratavan.erban.community.square;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.community.PublishModel;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SquareDynamicFragmentTest {
    private final Store store = AppServer.start().store;

    @Before
    public void setUp() throws Exception {
        Store.Account me = store.accountByPhone("13800271001") != null ? store.accountByPhone("13800271001")
                : store.addAccount("13800271001", "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800271001");
    }

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** Publishes a text dynamic as the logged-in user through the app's model. */
    public static void publish(String content) throws Exception {
        PublishBody body = new PublishBody();
        body.setContent(content);
        AtomicBoolean done = new AtomicBoolean();
        PublishModel.get().publish(body).subscribe((s, e) -> done.set(true));
        Screens.runUntil(done::get);
    }

    /** Opens MainActivity and its 动态 tab (the tab bar's label). */
    public static MainActivity openDynamicTab() throws Exception {
        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());
        clickText(main.findViewById(R.id.main_tab_layout), main.getString(R.string.main_tab_dynamic));
        // square gives null until the feed fragment exists and has a view.
        Screens.runUntil(() -> square(main) != null);
        return main;
    }

    /** Opens the 动态 tab and returns its recommended feed's list once it shows dynamics. */
    public static RecyclerView openSquare() throws Exception {
        MainActivity main = openDynamicTab();
        // A non-empty list means the first page of the feed has loaded.
        Screens.runUntil(() -> !items(square(main)).isEmpty());
        return square(main);
    }

    public static RecyclerView square(MainActivity main) {
        SquareDynamicFragment feed = null;
        // Looks for a top-level fragment with a view whose first child fragment is the feed. If
        // several match, the last wins.
        for (android.support.v4.app.Fragment home : main.getSupportFragmentManager().getFragments()) {
            if (home.getView() != null && home.getChildFragmentManager().getFragments().size() > 0
                    && home.getChildFragmentManager().getFragments().get(0) instanceof SquareDynamicFragment) {
                feed = (SquareDynamicFragment) home.getChildFragmentManager().getFragments().get(0);
            }
        }
        return feed == null || feed.getView() == null ? null : feed.getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    public static List<WorldDynamicBean> items(RecyclerView list) {
        // Unchecked cast: the list's adapter must be a BaseQuickAdapter holding WorldDynamicBean
        // items.
        return ((BaseQuickAdapter<WorldDynamicBean, ?>) list.getAdapter()).getData();
    }

    public static List<String> contents(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        for (WorldDynamicBean bean : items(list)) {
            contents.add(bean.getContent());
        }
        return contents;
    }

    /** Clicks the shown text (or the clickable view holding it), as a finger on it would. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            // Climbs to the nearest clickable ancestor. If there is none, the topmost View is
            // clicked, and a false result from it lets the search go on.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first successful click in depth-first order.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What a pull on the list does: the refresh layout tells its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the support library's private listener field by reflection, so a pull can be
        // triggered without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theSquareListsThePublishedDynamicsNewestFirstRefreshesAndLoadsMore() throws Exception {
        // With 12 published and pages of 10, the first page holds 广场动态12 down to 广场动态3, and the
        // next page brings 2 and 1.
        for (int i = 1; i <= 12; i++) {
            publish("广场动态" + i);
        }
        RecyclerView list = openSquare();
        assertEquals(10, items(list).size());
        assertEquals("广场动态12", items(list).get(0).getContent());
        assertEquals("广场动态3", items(list).get(9).getContent());

        // scrolled to the end, the list loads the next page
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.runUntil(() -> contents(list).contains("广场动态1"));
        assertTrue(contents(list).contains("广场动态2"));

        // a pull shows a dynamic published meanwhile on top again
        publish("广场动态13");
        pull((SwipeRefreshLayout) list.getParent());
        Screens.runUntil(() -> "广场动态13".equals(items(list).get(0).getContent()));
        assertEquals("广场动态12", items(list).get(1).getContent());
    }

    @Test
    public void deleteRemovesTheDynamicItWasChosenForThoughAPullRefreshedTheListMeanwhile() throws Exception {
        publish("广场先发");
        publish("广场要删");
        RecyclerView list = openSquare();
        assertEquals("广场要删", items(list).get(0).getContent());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        // The confirm dialog is kept before the refresh, so it is answered only after the list has
        // changed under it.
        Dialog confirm = ShadowDialog.getLatestDialog();

        publish("广场后发");
        pull((SwipeRefreshLayout) list.getParent());
        // After the refresh, 广场要删 is no longer at index 0, yet the confirm must still delete it
        // and not the new top item.
        Screens.runUntil(() -> "广场后发".equals(items(list).get(0).getContent()));
        assertTrue(clickText(confirm.getWindow().getDecorView(), "确定"));
        Screens.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        // A freshly opened feed shows what the server now holds.
        List<String> onServer = contents(openSquare());
        assertTrue(onServer.contains("广场后发"));
        assertFalse(onServer.contains("广场要删"));
    }
}
