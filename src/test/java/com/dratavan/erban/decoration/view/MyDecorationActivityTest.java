package com.dratavan.erban.decoration.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.decoration.adapter.CarShopAdapter;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDecorationActivityTest {
    private final Store store = AppServer.start().store;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.destroy();
        }
        Screens.logout();
    }

    /** Runs until the list shows a row, and gives it. */
    private static RecyclerView listOf(android.app.Activity screen) throws Exception {
        Screens.runUntil(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        return screen.findViewById(R.id.recycler_view);
    }

    /** The first view of this type under root that passes the check, depth first. */
    private static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the screen's 座驾 tab and runs until its car list shows a row; gives that list. */
    private static RecyclerView carTab(android.app.Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        find(root, TextView.class, tab -> "座驾".contentEquals(tab.getText())).performClick();
        Screens.runUntil(() -> {
            RecyclerView list = find(root, RecyclerView.class, it -> it.getAdapter() instanceof CarShopAdapter);
            return list != null && list.isShown() && list.getChildCount() > 0;
        });
        return find(root, RecyclerView.class, it -> it.getAdapter() instanceof CarShopAdapter);
    }

    @Test
    public void aCarBoughtInTheStoreIsDrivenFromMyDecorationsAndParkedAgain() throws Exception {
        Store.Account me = store.addAccount("13800287102", "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.wallet(me.uid).goldNum = 150;
        main = MeFragmentTest.startOnTab("13800287102", R.string.main_tab_me);
        main.get().findViewById(R.id.userinfo_custom_setting).performClick();
        DecorationStoreActivity shop = Screens.open(DecorationStoreActivity.class);
        listOf(shop);
        carTab(shop).getChildAt(0).performClick();
        Screens.runUntil(() -> true);
        shop.findViewById(R.id.tv_buy).performClick();
        Screens.runUntil(() -> RoomUser.shown(AlertDialog.class) != null);
        RoomUser.shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> store.wallet(me.uid).goldNum == 50);

        shop.findViewById(R.id.tv_edit).performClick();
        MyDecorationActivity mine = Screens.open(MyDecorationActivity.class);
        carTab(mine).getChildAt(0).performClick();
        TextView use = mine.findViewById(R.id.tv_go_send);
        Screens.runUntil(() -> use.isShown() && "使用".contentEquals(use.getText()));
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getCarInfo() != null);
        assertEquals("跑车", store.user(me.uid).getCarInfo().getName());
        Screens.runUntil(() -> "已使用".contentEquals(use.getText()));

        // pressing 已使用 parks it again
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getCarInfo() == null && "使用".contentEquals(use.getText()));
    }

    @Test
    public void aBoughtHeadwearIsWornFromMyDecorationsShowsOnMyPageAndIsTakenOff() throws Exception {
        Store.Account me = store.addAccount("13800287101", "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.wallet(me.uid).goldNum = 150;
        main = MeFragmentTest.startOnTab("13800287101", R.string.main_tab_me);
        main.get().findViewById(R.id.userinfo_custom_setting).performClick();
        DecorationStoreActivity shop = Screens.open(DecorationStoreActivity.class);
        listOf(shop).getChildAt(0).performClick();
        Screens.runUntil(() -> true);
        shop.findViewById(R.id.tv_buy).performClick();
        Screens.runUntil(() -> RoomUser.shown(AlertDialog.class) != null);
        RoomUser.shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> store.wallet(me.uid).goldNum == 50);

        shop.findViewById(R.id.tv_edit).performClick();
        MyDecorationActivity mine = Screens.open(MyDecorationActivity.class);
        listOf(mine).getChildAt(0).performClick();
        TextView use = mine.findViewById(R.id.tv_go_send);
        Screens.runUntil(() -> "使用".contentEquals(use.getText()));
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getUserHeadwear() != null);
        assertEquals("皇冠", store.user(me.uid).getUserHeadwear().getHeadwearName());
        Screens.runUntil(() -> "已使用".contentEquals(use.getText()));

        main.get().findViewById(R.id.rl_user_info).performClick();
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        Screens.runUntil(() -> {
            UserAvatarWithHeadDressView avatar = Screens.find(page.getWindow().getDecorView(), UserAvatarWithHeadDressView.class);
            return avatar != null && avatar.findViewById(R.id.iv_avatar_head_wear).getVisibility() == View.VISIBLE;
        });

        // pressing 已使用 takes it off again
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getUserHeadwear() == null && "使用".contentEquals(use.getText()));
    }
}
