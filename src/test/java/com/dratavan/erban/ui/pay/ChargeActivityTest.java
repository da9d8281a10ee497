/*
 * Walks a logged-in user through buying gold with Alipay. The product list loads, a product and
 * the Alipay option are chosen, and the pay dialog starts the payment activity for a result. That
 * activity is built from the intent captured by Robolectric, and its result is handed back to the
 * charge screen. The charge screen then reports an unfinished payment, while the wallet keeps its
 * starting gold.
 */
package com.dratavan.erban.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.pay.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private final Store store = AppServer.start().store;
    private Store.Account account;
    /**
     * Assigned inside the test; tearDown relies on it being set.
     */
    private ActivityController<ChargeActivity> controller;

    @Before
    public void setUp() throws Exception {
        account = store.addAccount("13800074050", "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800074050");
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        Screens.logout();
    }

    @Test
    public void theProductsAreListedAndAnOrderPaidThroughAlipayComesBackUnpaidWithoutGold() throws Exception {
        // Starting gold of 20, which is checked unchanged at the end.
        store.wallet(account.uid).goldNum = 20;
        // as MeFragment's gold entry opens it
        controller = Robolectric.buildActivity(ChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)).setup();
        ChargeActivity charge = controller.get();
        RecyclerView products = charge.findViewById(R.id.recyclerView);
        // Waits until the server's products reach the adapter; more than one item must be present
        // before position 3 is picked.
        Screens.runUntil(() -> products.getAdapter().getItemCount() > 1);
        assertTrue(Screens.texts(charge).containsAll(java.util.Arrays.asList("60金币", "480金币", "2980金币")));

        // Picks adapter position 3; the order intent below must carry chargeProdId 4 for it.
        products.findViewHolderForAdapterPosition(3).itemView.performClick();
        charge.findViewById(R.id.ll_zfb).performClick();
        assertTrue(charge.findViewById(R.id.iv_sel_zfb).isSelected());
        charge.findViewById(R.id.tv_charge).performClick();
        // The latest dialog is taken to be the channel list that tv_charge just showed.
        android.app.Dialog channels = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        channels.findViewById(R.id.tv_pay_alipay).performClick();

        // The order is read from the intents the charge screen started for a result, rather than
        // launched for real.
        ShadowActivity.IntentForResult order = shadowOf(charge).getNextStartedActivityForResult();
        assertEquals("alipay", order.intent.getStringExtra("channel"));
        assertEquals("4", order.intent.getStringExtra("chargeProdId"));
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, order.intent).setup().get();
        ShadowToast.reset();
        // PaymentActivity's result code and data, as they stand once it is set up, are passed back
        // to the charge screen as if it had returned.
        shadowOf(charge).receiveResult(order.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // goldNum is compared as a floating-point value with zero tolerance, so it must still be
        // exactly 20.
        assertEquals(20, store.wallet(account.uid).goldNum, 0);
    }
}
