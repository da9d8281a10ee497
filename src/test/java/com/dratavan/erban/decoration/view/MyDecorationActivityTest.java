/*
 * Tests the 我的装扮 screen under Robolectric: an item bought in the store is put to use from it and
 * taken off again, and the Store reflects each change. buyFirstAndOpenMine runs the whole purchase
 * from the me tab and then opens MyDecorationActivity. It keeps the MainActivity in the main field
 * so a later step can go back to the me tab. listOf and carTab wait until a list shows rows before
 * returning it. Each test checks that the tv_go_send button's text flips between 使用 and 已使用 in
 * step with the user's headwear or car in the Store.
 */
package com.dratavan.erban.decoration.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDecorationActivityTest {
    private final Store store = AppServer.start().store;
    /**
     * Set by buyFirstAndOpenMine; the headwear test uses it to open the user's own page after
     * wearing the item.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** Runs until the list shows a row, and gives it. */
    private static RecyclerView listOf(android.app.Activity screen) throws Exception {
        // Rows appear asynchronously, so the lookup waits for at least one child.
        Screens.runUntil(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        // The list is looked up again because the one found inside the lambda is not visible here.
        return screen.findViewById(R.id.recycler_view);
    }

    /** Presses the screen's 座驾 tab and runs until its car list shows a row; gives that list. */
    public static RecyclerView carTab(android.app.Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The tab is found by its text rather than by an id, so the first TextView reading exactly
        // 座驾 is clicked.
        Screens.find(root, TextView.class, tab -> "座驾".contentEquals(tab.getText())).performClick();
        Screens.runUntil(() -> {
            // The car list is told apart from the headwear list by its CarShopAdapter; isShown
            // excludes a list still hidden behind the other tab.
            RecyclerView list = Screens.find(root, RecyclerView.class, it -> it.getAdapter() instanceof CarShopAdapter);
            return list != null && list.isShown() && list.getChildCount() > 0;
        });
        return Screens.find(root, RecyclerView.class, it -> it.getAdapter() instanceof CarShopAdapter);
    }

    /** An account with an avatar and 150 gold. */
    private Store.Account account(String phone) throws Exception {
        Store.Account me = store.addAccount(phone, "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // 150 gold pays for one 100-gold item and leaves 50, which buyFirstAndOpenMine waits for.
        store.wallet(me.uid).goldNum = 150;
        return me;
    }

    /**
     * From the me tab's 个性装扮, buys the first headwear (or car) of the store for 100 of the 150 gold,
     * then opens 我的装扮 from the store.
     */
    private MyDecorationActivity buyFirstAndOpenMine(Store.Account me, boolean car) throws Exception {
        main = MeFragmentTest.openTab(me.phone, R.string.main_tab_me);
        main.findViewById(R.id.userinfo_custom_setting).performClick();
        DecorationStoreActivity shop = Screens.open(DecorationStoreActivity.class);
        // The headwear list is awaited even when a car is wanted, so the shop has loaded before
        // the tab is switched.
        RecyclerView headwear = listOf(shop);
        (car ? carTab(shop) : headwear).getChildAt(0).performClick();
        Screens.runUntil(() -> true);
        shop.findViewById(R.id.tv_buy).performClick();
        // The test waits until RoomUser.shown gives an AlertDialog, then presses its positive
        // button to confirm the purchase.
        Screens.runUntil(() -> RoomUser.shown(AlertDialog.class) != null);
        RoomUser.shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The balance dropping from 150 to 50 shows the purchase is in the Store before 我的装扮 is
        // opened.
        Screens.runUntil(() -> store.wallet(me.uid).goldNum == 50);
        shop.findViewById(R.id.tv_edit).performClick();
        return Screens.open(MyDecorationActivity.class);
    }

    @Test
    public void aCarBoughtInTheStoreIsDrivenFromMyDecorationsAndParkedAgain() throws Exception {
        Store.Account me = account("13800287102");
        MyDecorationActivity mine = buyFirstAndOpenMine(me, true);
        // On 我的装扮 the car list is reached through the same 座驾 tab as in the store.
        carTab(mine).getChildAt(0).performClick();
        TextView use = mine.findViewById(R.id.tv_go_send);
        // The test waits for the button to be shown reading 使用 after the row is selected.
        Screens.runUntil(() -> use.isShown() && "使用".contentEquals(use.getText()));
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getCarInfo() != null);
        // The store's first car is the one named 跑车.
        assertEquals("跑车", store.user(me.uid).getCarInfo().getName());
        Screens.runUntil(() -> "已使用".contentEquals(use.getText()));

        // pressing 已使用 parks it again
        use.performClick();
        // Pressing the button again clears the car in the Store and returns the label to 使用.
        Screens.runUntil(() -> store.user(me.uid).getCarInfo() == null && "使用".contentEquals(use.getText()));
    }

    @Test
    public void aBoughtHeadwearIsWornFromMyDecorationsShowsOnMyPageAndIsTakenOff() throws Exception {
        Store.Account me = account("13800287101");
        MyDecorationActivity mine = buyFirstAndOpenMine(me, false);
        listOf(mine).getChildAt(0).performClick();
        TextView use = mine.findViewById(R.id.tv_go_send);
        Screens.runUntil(() -> "使用".contentEquals(use.getText()));
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getUserHeadwear() != null);
        // The store's first headwear is 皇冠.
        assertEquals("皇冠", store.user(me.uid).getUserHeadwear().getHeadwearName());
        Screens.runUntil(() -> "已使用".contentEquals(use.getText()));

        // Back on the me tab kept in main, rl_user_info opens the user's own page.
        main.findViewById(R.id.rl_user_info).performClick();
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        // The worn headwear counts as shown once the iv_avatar_head_wear image inside the avatar
        // view is visible.
        Screens.runUntil(() -> {
            UserAvatarWithHeadDressView avatar = Screens.find(page.getWindow().getDecorView(), UserAvatarWithHeadDressView.class);
            return avatar != null && avatar.findViewById(R.id.iv_avatar_head_wear).getVisibility() == View.VISIBLE;
        });

        // pressing 已使用 takes it off again
        use.performClick();
        // Pressing the button again clears the headwear in the Store and returns the label to 使用.
        Screens.runUntil(() -> store.user(me.uid).getUserHeadwear() == null && "使用".contentEquals(use.getText()));
    }

    @Test
    public void aHeadwearIsWornFromMyDecorationsRecreatedAsOnARotation() throws Exception {
        Store.Account me = account("13800287103");
        MyDecorationActivity opened = buyFirstAndOpenMine(me, false);
        // A second instance is built from the opened screen's intent and recreated, as on a
        // rotation, so wearing is checked on the recreated screen.
        ActivityController<MyDecorationActivity> screen =
                Robolectric.buildActivity(MyDecorationActivity.class, opened.getIntent()).setup();
        screen.recreate();
        MyDecorationActivity mine = screen.get();
        listOf(mine).getChildAt(0).performClick();
        TextView use = mine.findViewById(R.id.tv_go_send);
        Screens.runUntil(() -> "使用".contentEquals(use.getText()));
        use.performClick();
        Screens.runUntil(() -> store.user(me.uid).getUserHeadwear() != null);
    }
}
