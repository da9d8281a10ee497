package com.dratavan.erban.decoration.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecorationStoreActivityTest {
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    private DecorationStoreActivity openStore(String phone, double gold) throws Exception {
        Store.Account me = store.addAccount(phone, "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.wallet(me.uid).goldNum = gold;
        MainActivity main = MeFragmentTest.openTab(phone, R.string.main_tab_me);
        main.findViewById(R.id.userinfo_custom_setting).performClick();
        DecorationStoreActivity shop = Screens.open(DecorationStoreActivity.class);
        // the headwear shop's first item (皇冠, 100 gold), then buy
        Screens.runUntil(() -> {
            RecyclerView list = shop.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = shop.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        Screens.runUntil(() -> true);
        shop.findViewById(R.id.tv_buy).performClick();
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shop;
    }

    @Test
    public void theStoreSellsAHeadwearForGold() throws Exception {
        openStore("13800284001", 150);
        long uid = store.accountByPhone("13800284001").uid;
        Screens.runUntil(() -> store.wallet(uid).goldNum == 50);
    }

    @Test
    public void aShortBalanceOffersTheChargeAndBuysNothing() throws Exception {
        openStore("13800284002", 20);
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "余额不足，是否充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(20, store.wallet(store.accountByPhone("13800284002").uid).goldNum, 0);
    }
}
