package com.dratavan.erban.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.server.AppServer;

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
    private long secondOwner;

    /** Two owners have opened their rooms; the user logs in. */
    @Before
    public void setUp() throws Exception {
        HomeRooms.openRoom("晨光电台");
        secondOwner = HomeRooms.openRoom("雨巷故事会");
        HomeRooms.login(HomeRooms.user("小鹿"));
    }

    @After
    public void tearDown() throws Exception {
        main.destroy();
        Screens.logout();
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

    @Test
    public void theHomeTabListsTheOpenRoomsUnderTheirBannersAndARoomOrBannerOpensItsRoom() throws Exception {
        HomeFragment home = openHome();
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.roll_view).getVisibility());

        // the first tab (推荐): the rooms on the mic chat list
        Screens.runUntil(() -> home.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeViewPagerTabFragment && f.getView() != null));
        HomeViewPagerTabFragment tab = (HomeViewPagerTabFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeViewPagerTabFragment).findFirst().get();
        RecyclerView list = shown(tab.getView().findViewById(R.id.recycler_view), 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("晨光电台", "雨巷故事会")));
        HomeRooms.startedRoom();
        list.getChildAt(names.indexOf("雨巷故事会")).performClick();
        assertEquals(secondOwner, HomeRooms.startedRoom());

        // the banner strip: each banner opens its room (BannerSkipHelper)
        RecyclerView strip = shown(home.getView().findViewById(R.id.recycler_view), 2);
        strip.getChildAt(0).performClick();
        assertTrue(AppServer.start().store.rooms.get(HomeRooms.startedRoom()).isValid());
    }
}
