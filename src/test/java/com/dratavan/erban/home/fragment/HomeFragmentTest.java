package com.dratavan.erban.home.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Store store = AppServer.start().store;
    private ActivityController<MainActivity> main;
    private long firstOwner;
    private long secondOwner;

    /** Two owners open their rooms through the app's room call, then the user logs in. */
    @Before
    public void setUp() throws Exception {
        firstOwner = openRoom("13800024001", "星空电台");
        secondOwner = openRoom("13800024002", "午夜故事");
        Store.Account me = store.addAccount("13800024003", "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        login("13800024003");
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.destroy();
        }
        Screens.logout();
    }

    static long openRoom(String phone, String title) throws Exception {
        Store store = AppServer.start().store;
        Store.Account owner = store.addAccount(phone, "secret");
        store.user(owner.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        login(phone);
        AtomicBoolean opened = new AtomicBoolean();
        AvRoomModel.get().openRoom(3, title, null, null, null).subscribe((result, e) -> opened.set(true));
        Screens.runUntil(opened::get);
        Screens.logout();
        return owner.uid;
    }

    static void login(String phone) throws Exception {
        AuthModel.get().login(phone, "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null);
    }

    private HomeFragment openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        Screens.runUntil(() -> home.getView() != null && home.getView().findViewById(R.id.view_pager).getVisibility() == View.VISIBLE);
        return home;
    }

    private static RecyclerView roomList(HomeFragment home) throws Exception {
        HomeViewPagerTabFragment tab = (HomeViewPagerTabFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeViewPagerTabFragment).findFirst().get();
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The room uid of the last AVRoomActivity the app asked to start (the others passed over), or 0. */
    static long startedRoom() {
        long uid = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && AVRoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                uid = next.getLongExtra("ROOM_UID", 0);
            }
        }
        return uid;
    }

    @Test
    public void theHomeTabListsTheOpenRoomsUnderTheirBannersAndARoomOrBannerOpensItsRoom() throws Exception {
        HomeFragment home = openHome();
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.roll_view).getVisibility());

        RecyclerView list = roomList(home);
        assertEquals(2, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("星空电台", "午夜故事")), names);

        startedRoom();
        list.getChildAt(1).performClick();
        long uid = startedRoom();
        assertTrue(uid == firstOwner || uid == secondOwner);

        // the banner strip under the top banner: each banner opens its room (BannerSkipHelper)
        RecyclerView strip = home.getView().findViewById(R.id.recycler_view);
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 400);
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.getChildAt(0).performClick();
        uid = startedRoom();
        assertTrue(uid == firstOwner || uid == secondOwner);
    }
}
