/*
 * Follows one user from the settings screens through binding a bank card, then withdraws diamonds
 * to that card from the withdraw tab, against the in-process AppServer and its Store. Alipay is
 * bound first through WithdrawModel. The card is then bound through the UI with an SMS code read
 * back from the Store. Each screen reached through open is recorded so tearDown can finish it
 * before logging out.
 */
package com.dratavan.erban.ui.withdraw.bankcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.bank_card.activity.AddBankCardAgreementActivity;
import com.dratavan.erban.bank_card.activity.BankCardListActivity;
import com.dratavan.erban.bills.activities.WithdrawBillsActivity;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.erban.ui.setting.SettingActivity;
import com.dratavan.erban.ui.withdraw.ExchangeGoldWithDrawActivity;
import com.dratavan.erban.ui.withdraw.fragment.WithDrawFragment;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindWithdrawBankCardActivityTest {
    /**
     * A fixed phone; this class has a single test, so the number is registered only once per run.
     */
    private static final String PHONE = "13800077101";

    private final Store store = AppServer.start().store;
    /**
     * Every activity reached through open is finished in tearDown, so none of them stays alive
     * after the test.
     */
    private final List<Activity> opened = new ArrayList<>();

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

    @Test
    public void aCardBoundFromTheSettingsTakesTheWithdrawalFromTheWithdrawTab() throws Exception {
        // a certified user with a payment password, 1000 diamonds and an Alipay account bound
        Store.Account account = store.addAccount(PHONE, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.user(account.uid).setBindPaymentPwd(true);
        store.user(account.uid).setCertified(true);
        store.payPasswords.put(account.uid, "123456");
        store.wallet(account.uid).diamondNum = 1000;
        MainActivity main = MeFragmentTest.openTab(PHONE, R.string.main_tab_me);
        // Seeds the code that bindAlipay is checked against, so the Alipay binding can pass
        // without requesting one.
        store.phoneCodes.put(PHONE, "2468");
        AtomicBoolean alipayBound = new AtomicBoolean();
        // alipayBound becomes true only when the call ends without an error; a failure leaves it
        // false and the wait below never ends.
        WithdrawModel.get().bindAlipay("lu@example.com", "小鹿", "2468").subscribe((message, e) -> alipayBound.set(e == null));
        Screens.runUntil(alipayBound::get);

        // 我的 → 设置 → 银行卡 → 添加 → the agreement → the card form
        Screens.runUntil(() -> main.findViewById(R.id.userinfo_setting).isShown());
        main.findViewById(R.id.userinfo_setting).performClick();
        open(SettingActivity.class).findViewById(R.id.tv_bank_card).performClick();
        open(BankCardListActivity.class).findViewById(R.id.tv_add_bank_card).performClick();
        open(AddBankCardAgreementActivity.class).findViewById(R.id.tv_agree_bank_card_agreement).performClick();
        BindWithdrawBankCardActivity bind = open(BindWithdrawBankCardActivity.class);
        ((EditText) bind.findViewById(R.id.et_bank_card_number)).setText("6222020200112233");
        ((EditText) bind.findViewById(R.id.et_bank_card_name)).setText("小鹿");
        // Removes the seeded 2468, so the wait below only ends once the card screen's own request
        // has stored a new code.
        store.phoneCodes.remove(PHONE);
        bind.findViewById(R.id.btn_get_code).performClick();
        Screens.runUntil(() -> store.phoneCodes.containsKey(PHONE));
        ((EditText) bind.findViewById(R.id.et_bank_card_bind_sms_code)).setText(store.phoneCodes.get(PHONE));
        // tv_bind_bank_card submits the form, and a successful bind finishes the screen.
        bind.findViewById(R.id.tv_bind_bank_card).performClick();
        Screens.runUntil(bind::isFinishing);
        // The Store holds exactly the 16 digits typed into the form.
        assertEquals("6222020200112233", store.user(account.uid).getBankCardNumPlain());

        // 我的 → the diamond balance → 提现: 100 diamonds go to the card
        main.findViewById(R.id.tv_diamond).performClick();
        ExchangeGoldWithDrawActivity wallet = open(ExchangeGoldWithDrawActivity.class);
        ((ViewPager) wallet.findViewById(R.id.vp_exchange_withdraw)).setCurrentItem(ExchangeGoldWithDrawActivity.TAB_WITHDRAW);
        // Keeps the last WithDrawFragment among the attached fragments. It stays null if the
        // ViewPager has not attached one, and then the first use below fails.
        WithDrawFragment withdraw = null;
        for (Fragment fragment : wallet.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WithDrawFragment) {
                withdraw = (WithDrawFragment) fragment;
            }
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        WithDrawFragment tab = withdraw;
        RecyclerView amounts = tab.getView().findViewById(R.id.recyclerView);
        // Waits until the tab shows the bound-account row and has at least two amounts loaded.
        Screens.runUntil(() -> tab.getView().findViewById(R.id.rly_binder_succeed).isShown()
                && amounts.getAdapter().getItemCount() >= 2);
        // Picks the first amount; the balance and record checked below show that it takes 100
        // diamonds.
        amounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        tab.getView().findViewById(R.id.btn_withdraw).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> tab.getChildFragmentManager().findFragmentByTag("PasswordDialog") != null);
        DialogFragment password = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("PasswordDialog");
        // Reset just before typing, because setting the six-digit password is what submits the
        // withdrawal, and its toast must be the latest one.
        ShadowToast.reset();
        ((EditText) password.getDialog().findViewById(R.id.et_password)).setText("123456");
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 1000 − 100 = 900.
        assertEquals(900, store.wallet(account.uid).diamondNum, 0);

        tab.getView().findViewById(R.id.tv_withdraw_records).performClick();
        WithdrawBillsActivity records = open(WithdrawBillsActivity.class);
        Screens.runUntil(() -> Screens.texts(records).contains("100精粹"));
        // The record names the bank card, not Alipay, even though both are bound.
        assertTrue(Screens.texts(records).contains("提现到银行卡"));
    }
}
