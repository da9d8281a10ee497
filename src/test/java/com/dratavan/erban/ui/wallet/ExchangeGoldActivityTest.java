/*
 * Tests exchanging diamonds for gold on the screen reached from me tab, to gold balance, to
 * ChargeActivity, to the first entry of its exchange sheet. The test seeds one account with a
 * payment password, 1000 diamonds and no gold. The exchange helper types an amount, confirms,
 * fills the password dialog when one is given and returns the newest toast. Each rejected attempt
 * is checked before the successful one, and the wallet is read back from the store. Activities
 * opened through open are collected in opened so tearDown can finish them before logging out.
 */
package com.dratavan.erban.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExchangeGoldActivityTest {
    private static final String PHONE = "13800077201";

    private final Store store = AppServer.start().store;
    /**
     * Each activity the test opens, finished in opening order in tearDown.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Set once the exchange screen is open; the exchange helper reads it, so it must not run
     * before then.
     */
    private ExchangeGoldActivity exchange;

    @After
    public void tearDown() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        Screens.logout();
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        T activity = Screens.open(type);
        opened.add(activity);
        return activity;
    }

    /** Types the amount, taps 确认兑换 and, when the password dialog comes, types the password; gives the toast. */
    private String exchange(String amount, String password) throws Exception {
        // Clears old toasts, so the wait below can only end on a toast from this attempt.
        ShadowToast.reset();
        ((EditText) exchange.findViewById(R.id.gew_exchange_number)).setText(amount);
        exchange.findViewById(R.id.confirm_exchange).performClick();
        // A null password is for amounts the screen rejects before asking for the password.
        if (password != null) {
            Screens.runUntil(() -> exchange.getSupportFragmentManager().findFragmentByTag("PasswordDialog") != null);
            DialogFragment dialog = (DialogFragment) exchange.getSupportFragmentManager().findFragmentByTag("PasswordDialog");
            ((EditText) dialog.getDialog().findViewById(R.id.et_password)).setText(password);
        }
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void diamondsExchangeIntoGoldOnTheChargePagesExchangeScreen() throws Exception {
        Store.Account account = store.addAccount(PHONE, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // A bound payment password is what makes a valid amount open the password dialog.
        store.user(account.uid).setBindPaymentPwd(true);
        // The user doesn't show his location, so the home screen behind asks for none and its
        // permission toast can't land among the exchange's toasts.
        store.user(account.uid).setUserExpand(new UserInfo.Location());
        store.payPasswords.put(account.uid, "123456");
        store.wallet(account.uid).diamondNum = 1000;
        store.wallet(account.uid).goldNum = 0;

        // 我的 → the gold balance → 充值 → the exchange entry's 精粹兑换D币
        MainActivity main = MeFragmentTest.openTab(PHONE, R.string.main_tab_me);
        Screens.runUntil(() -> main.findViewById(R.id.tv_gold_remain).isShown());
        main.findViewById(R.id.tv_gold_remain).performClick();
        ChargeActivity charge = open(ChargeActivity.class);
        // the exchange screen starts from the wallet the charge page loaded
        Screens.runUntil(() -> PayModel.get().getCurrentWalletInfo() != null
                && PayModel.get().getCurrentWalletInfo().getDiamondNum() == 1000);
        // layout_cd_key_charge opens a sheet whose content view's first child holds the items, and
        // item 0 is the gold exchange entry.
        charge.findViewById(R.id.layout_cd_key_charge).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        items.getChildAt(0).performClick();
        exchange = open(ExchangeGoldActivity.class);

        // The checks run in this order: empty input, then 15 (not a multiple of 10), then 2000
        // (more than the 1000 held), then a wrong password.
        assertEquals("请输入要兑换的钻石数量", exchange("", null));
        assertEquals("兑换的钻石必须为10的整数倍", exchange("15", null));
        assertEquals("钻石数量少于兑换数量", exchange("2000", null));
        assertEquals("支付密码错误", exchange("300", "654321"));
        // The wallet fields are compared as doubles with zero tolerance; the wrong password left
        // all 1000 diamonds.
        assertEquals(1000, store.wallet(account.uid).diamondNum, 0);
        assertEquals("兑换成功", exchange("300", "123456"));
        // 1000 − 300 = 700 diamonds left, and the 300 diamonds gave 300 gold.
        assertEquals(700, store.wallet(account.uid).diamondNum, 0);
        assertEquals(300, store.wallet(account.uid).goldNum, 0);
    }
}
