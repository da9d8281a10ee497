/*
 * Checks the 发现更多 screen reached from the home tab. Its first tab lists the open rooms, its second
 * lists only the rooms of followed owners, and a refresh brings in a room opened afterwards. Rooms
 * are opened through HomeRooms. The titles helper lays a tab's list out at a fixed large size and
 * reads the tv_title of each row that has one.
 */
package com.dratavan.erban.home.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.home.fragment.MoreRecommendFragment2;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreRecommendActivityTest {
    /**
     * Destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        main.destroy();
        Screens.logout();
    }

    /** The room titles a tab's list shows once it has at least the given count. */
    private static List<String> titles(Fragment tab, int count) throws Exception {
        // The tab fragment's view must already exist here, since getView() is null before it is
        // created.
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // The wait is on the adapter's item count, not the child count, because rows are only
        // created on layout.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= count);
        // Measuring with zero specs and laying out 1080 by 20000 pixels leaves room for every row,
        // so getChildCount covers each item rather than one screen's worth.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void findMoreListsTheHotAndTheFollowedRoomsAndARefreshShowsANewRoom() throws Exception {
        HomeRooms.openRoom("星空电台");
        long followed = HomeRooms.openRoom("午夜故事");
        Store.Account me = HomeRooms.user("小鹿");
        // Following the second room's owner is what puts 午夜故事 in the second tab.
        AppServer.start().store.followsOf(me.uid).add(followed);
        HomeRooms.login(me);

        // 首页 → 连麦交友 发现更多
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.runUntil(() -> main.get().findViewById(R.id.tv_find_more).isShown());
        main.get().findViewById(R.id.tv_find_more).performClick();
        MoreRecommendActivity more = Screens.open(MoreRecommendActivity.class);
        // The tabs are fragments, so the test waits until at least three are attached before
        // reading them.
        Screens.runUntil(() -> more.getSupportFragmentManager().getFragments().size() >= 3);
        List<Fragment> tabs = more.getSupportFragmentManager().getFragments();
        assertTrue(Screens.texts(more).containsAll(Arrays.asList("热门", "关注", "个人")));

        // The first fragment lists both rooms; the second lists only the followed one.
        assertTrue(titles(tabs.get(0), 2).containsAll(Arrays.asList("星空电台", "午夜故事")));
        assertEquals(Arrays.asList("午夜故事"), titles(tabs.get(1), 1));

        HomeRooms.openRoom("清晨读书会");
        ((SmartRefreshLayout) tabs.get(0).getView().findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // Each check asks for at least three items: the two earlier rooms and the new one.
        Screens.runUntil(() -> titles(tabs.get(0), 3).contains("清晨读书会"));
    }
}
