package com.dratavan.erban.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.server.AppServer;
import com.dratavan.xchat_android_core.room.model.pushhome.PushHomeMsgModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<MainActivity> main;
    private long firstOwner;
    private long secondOwner;

    /** Two owners have opened their rooms; the user logs in. */
    @Before
    public void setUp() throws Exception {
        firstOwner = HomeRooms.openRoom("晨光电台");
        secondOwner = HomeRooms.openRoom("雨巷故事会");
        HomeRooms.login(HomeRooms.user("小鹿"));
    }

    @After
    public void tearDown() throws Exception {
        main.destroy();
        Screens.logout();
        Screens.closeRoom(AppServer.start().store, firstOwner);
        Screens.closeRoom(AppServer.start().store, secondOwner);
    }

    /** MainActivity opens on its 首页 tab: the home fragment, once its banners and tabs are in. */
    private HomeFragment openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        Screens.runUntil(() -> home.getView() != null && home.getView().findViewById(R.id.view_pager).getVisibility() == View.VISIBLE);
        return home;
    }

    private static RecyclerView shown(RecyclerView list, int count) throws Exception {
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The first tab (推荐): the rooms on the mic chat list, once it shows count of them. */
    private static RecyclerView recommended(HomeFragment home, int count) throws Exception {
        Screens.runUntil(() -> home.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeViewPagerTabFragment && f.getView() != null));
        HomeViewPagerTabFragment tab = (HomeViewPagerTabFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeViewPagerTabFragment).findFirst().get();
        return shown(tab.getView().findViewById(R.id.recycler_view), count);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theHomeTabListsTheOpenRoomsUnderTheirBannersAndARoomOrBannerOpensItsRoom() throws Exception {
        HomeFragment home = openHome();
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.roll_view).getVisibility());

        RecyclerView list = recommended(home, 2);
        List<String> names = names(list);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("晨光电台", "雨巷故事会")));
        HomeRooms.startedRoom();
        list.getChildAt(names.indexOf("雨巷故事会")).performClick();
        assertEquals(secondOwner, HomeRooms.startedRoom());

        // the banner strip: each banner opens its room (BannerSkipHelper)
        RecyclerView strip = shown(home.getView().findViewById(R.id.recycler_view), 2);
        strip.getChildAt(0).performClick();
        assertTrue(AppServer.start().store.rooms.get(HomeRooms.startedRoom()).isValid());
    }

    /** An owner pushes his room to the home page: the server posts it into the public chat hall, and 推荐 puts it first. */
    @Test
    public void aRoomPushedToTheHomePageThroughTheHallComesFirstOnTheRecommendTab() throws Exception {
        RecyclerView list = recommended(openHome(), 2);
        int before = list.getAdapter().getItemCount();
        // of rooms equally hot, the one opened first is listed first
        assertTrue(names(list).indexOf("晨光电台") < names(list).indexOf("雨巷故事会"));
        Screens.runUntil(() -> PushHomeMsgModel.get().isEntryRoomSuccess());
        AppServer.start().store.radish.put(secondOwner, 10L);
        HomeRooms.post("/room/pushHome", "uid", String.valueOf(secondOwner),
                "roomId", String.valueOf(AppServer.start().store.rooms.get(secondOwner).getRoomId()), "slogan", "今晚一起听雨吧");
        assertEquals("雨巷故事会", names(shown(list, before + 1)).get(0));
    }

    /** A user publishes a dynamic: the server posts it into the public chat hall, and 新鲜事 puts it first. */
    @Test
    public void aDynamicPublishedElsewhereComesFirstOnTheNewsTabThroughTheHall() throws Exception {
        HomeFragment home = openHome();
        Screens.runUntil(() -> PushHomeMsgModel.get().isEntryRoomSuccess() && news(home) != null);
        RecyclerView list = news(home).getView().findViewById(R.id.recycler_view);
        Screens.settle();
        HomeRooms.post("/dynamic/publish", "uid", String.valueOf(secondOwner), "type", "0", "content", "雨后的小巷真安静");
        Screens.runUntil(() -> {
            TextView first = shown(list, 1).getChildAt(0).findViewById(R.id.tv_content);
            return first != null && "雨后的小巷真安静".contentEquals(first.getText());
        });
    }

    /** The 新鲜事 tab (a TabFragment of the dynamics), once its view is made, or null. */
    private static TabFragment news(HomeFragment home) {
        return (TabFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabFragment && f.getView() != null
                        && f.getArguments().getInt("home_tab_type") == 1001)
                .findFirst().orElse(null);
    }
}
