/*
 * Drives the 兑换/提现 screen end to end against an in-process AppServer, whose Store the tests seed
 * before login and read afterwards to check balances. Each test gets a new phone number, an
 * account with 1000 diamonds and a payment password of 123456, and a logged-in session. It then
 * builds the activity through its full lifecycle, and tearDown destroys the activity and logs out.
 * page finds a tab's fragment, toastAfter runs an action and waits for the toast it leads to, and
 * typePassword fills the payment password dialog that confirms both exchange and withdraw.
 */
package com.dratavan.erban.ui.withdraw;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.bills.activities.WithdrawBillsActivity;
import com.dratavan.erban.ui.withdraw.fragment.ExchangeGoldFragment;
import com.dratavan.erban.ui.withdraw.fragment.WithDrawFragment;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.pay.PayModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExchangeGoldWithDrawActivityTest {
    /**
     * Static and incremented in each setUp, so every test in this class registers a different
     * phone: the first gets 13800074100, the next 13800074101.
     */
    private static long nextPhone = 13800074100L;

    private final Store store = AppServer.start().store;
    private Store.Account account;
    private ActivityController<ExchangeGoldWithDrawActivity> controller;
    private ExchangeGoldWithDrawActivity screen;

    /** A user with a payment password and 1000 diamonds opens 兑换/提现 from the me tab. */
    @Before
    public void setUp() throws Exception {
        String phone = String.valueOf(nextPhone++);
        account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.user(account.uid).setBindPaymentPwd(true);
        store.payPasswords.put(account.uid, "123456");
        store.wallet(account.uid).diamondNum = 1000;
        store.wallet(account.uid).goldNum = 0;
        Screens.login(phone);
        // as MainActivity's drawer reads the wallet when it opens
        PayModel.get().getWalletInfo().subscribe((wallet, e) -> { });
        // Waits until PayModel's cached wallet belongs to this account, so the screen opens on the
        // seeded 1000-diamond balance and not on no wallet or another account's.
        Screens.runUntil(() -> PayModel.get().getCurrentWalletInfo() != null
                && PayModel.get().getCurrentWalletInfo().getUid() == account.uid);
        // setup() runs create, start and resume, so the tab fragments are attached by the time the
        // tests look them up.
        controller = Robolectric.buildActivity(ExchangeGoldWithDrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeGoldWithDrawActivity.class)).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        Screens.logout();
    }

    /**
     * Returns the first attached fragment of the given type. If none is attached, for example when
     * the ViewPager has not created that tab, it fails the test instead of returning null.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private String toastAfter(Runnable action) throws Exception {
        // Clears the previous toast first, so the wait below cannot be met by a toast from an
        // earlier step.
        ShadowToast.reset();
        action.run();
        // The action may only start a request, and the toast comes with its reply, so the app is
        // run until one appears.
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the password into the payment password dialog the fragment shows. */
    private void typePassword(Fragment host, String password) throws Exception {
        // The dialog may not be in the child fragment manager right after the click, so the lookup
        // waits for its tag. No confirm button is pressed afterwards: setting the text is all the
        // test does to submit.
        Screens.runUntil(() -> host.getChildFragmentManager().findFragmentByTag("PasswordDialog") != null);
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("PasswordDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void diamondsExchangeIntoGoldWithTheRightPaymentPasswordOnly() throws Exception {
        ExchangeGoldFragment exchange = page(ExchangeGoldFragment.class);
        ((EditText) exchange.getView().findViewById(R.id.gew_exchange_number)).setText("300");
        // 300 is a multiple of both the default 100 and the server's 10 and is within the 1000
        // balance, so the button is enabled.
        assertTrue(exchange.getView().findViewById(R.id.do_exchange).isEnabled());

        exchange.getView().findViewById(R.id.do_exchange).performClick();
        // A wrong password gives the error toast and leaves the Store's diamonds at 1000.
        assertEquals("支付密码错误", toastAfter(() -> {
            try {
                typePassword(exchange, "654321");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals(1000, store.wallet(account.uid).diamondNum, 0);

        ((EditText) exchange.getView().findViewById(R.id.gew_exchange_number)).setText("300");
        // The amount is typed again before the retry, so the second attempt does not depend on
        // what the failed one left in the field.
        exchange.getView().findViewById(R.id.do_exchange).performClick();
        assertEquals("兑换成功", toastAfter(() -> {
            try {
                typePassword(exchange, "123456");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // 300 diamonds became 300 gold, one for one: 1000 − 300 = 700 remain.
        assertEquals(700, store.wallet(account.uid).diamondNum, 0);
        assertEquals(300, store.wallet(account.uid).goldNum, 0);
        // The new balance appears among the screen's texts, so the screen refreshed after the
        // exchange.
        assertTrue(Screens.texts(screen).contains("700"));
    }

    @Test
    public void anEmptyAmountOneNotOfTheMultipleAndOneOverTheBalanceAreRefused() throws Exception {
        ExchangeGoldFragment exchange = page(ExchangeGoldFragment.class);
        EditText amount = exchange.getView().findViewById(R.id.gew_exchange_number);
        // until the server's multiple (10) has come, the screen's own default (100) holds
        Screens.runUntil(() -> {
            // setText and the enabled check are repeated on each poll. 20 is not a multiple of
            // 100, so the button only turns on once the server's multiple of 10 is in use.
            amount.setText("20");
            return exchange.getView().findViewById(R.id.do_exchange).isEnabled();
        });
        // With an empty field the click still reaches the handler, which answers with a toast.
        amount.setText("");
        assertEquals("请输入要兑换的精粹数量",
                toastAfter(() -> exchange.getView().findViewById(R.id.do_exchange).performClick()));
        amount.setText("15");
        // performClick calls the click listener even on a disabled view, so the refusal toast for
        // 15, which is not a multiple of 10, can still be checked.
        assertFalse(exchange.getView().findViewById(R.id.do_exchange).isEnabled());
        assertEquals("兑换的精粹必须为10的整数倍",
                toastAfter(() -> exchange.getView().findViewById(R.id.do_exchange).performClick()));
        // 2000 is a multiple of 10 but over the 1000-diamond balance.
        amount.setText("2000");
        assertFalse(exchange.getView().findViewById(R.id.do_exchange).isEnabled());
        assertEquals("精粹数量少于兑换数量",
                toastAfter(() -> exchange.getView().findViewById(R.id.do_exchange).performClick()));
        // None of the three refused attempts changed the wallet.
        assertEquals(1000, store.wallet(account.uid).diamondNum, 0);
    }

    @Test
    public void diamondsAreWithdrawnToTheAlipayAccountBoundByPhoneCode() throws Exception {
        store.user(account.uid).setCertified(true);
        ViewPager tabs = screen.findViewById(R.id.vp_exchange_withdraw);
        tabs.setCurrentItem(ExchangeGoldWithDrawActivity.TAB_WITHDRAW);
        WithDrawFragment withdraw = page(WithDrawFragment.class);
        // Waits until the tab has loaded far enough to show the bind row.
        Screens.runUntil(() -> withdraw.getView().findViewById(R.id.rly_binder).isShown());

        withdraw.getView().findViewById(R.id.rly_binder).performClick();
        BinderAlipayActivity bind = Screens.open(BinderAlipayActivity.class);
        ((EditText) bind.findViewById(R.id.et_alipay_account)).setText("lu@example.com");
        ((EditText) bind.findViewById(R.id.et_alipay_name)).setText("小鹿");
        // Binding with the code field still empty is refused with a toast before any code has been
        // requested.
        assertEquals("验证码不能为空", toastAfter(() -> bind.findViewById(R.id.btn_bind_alipay).performClick()));
        String phone = store.accounts.get(account.uid).phone;
        // Requesting a code makes the server store one under the account's phone, and the test
        // reads it from the Store in place of an SMS.
        bind.findViewById(R.id.btn_alipay_get_code).performClick();
        Screens.runUntil(() -> store.phoneCodes.containsKey(phone));
        ((EditText) bind.findViewById(R.id.et_alipay_code)).setText(store.phoneCodes.get(phone));
        bind.findViewById(R.id.btn_bind_alipay).performClick();
        // A successful bind finishes the binding screen, which brings the test back to the
        // withdraw tab.
        Screens.runUntil(bind::isFinishing);

        // back on the withdraw tab, which reloads the account and the amounts when shown again
        RecyclerView amounts = withdraw.getView().findViewById(R.id.recyclerView);
        // The adapter's current list is kept so the wait below can tell, by reference and not by
        // content, when the tab has swapped in a freshly loaded one.
        List<?> shownAmounts = ((BaseQuickAdapter<?, ?>) amounts.getAdapter()).getData();
        // Both switches are needed, because setting the tab that is already current would not show
        // it again.
        tabs.setCurrentItem(ExchangeGoldWithDrawActivity.TAB_EXCHANGE);
        tabs.setCurrentItem(ExchangeGoldWithDrawActivity.TAB_WITHDRAW);
        Screens.runUntil(() -> withdraw.getView().findViewById(R.id.rly_binder_succeed).isShown());
        assertTrue(Screens.texts(screen).contains("支付宝账号：lu@example.com"));
        // A new list with at least two amounts is needed because the one at position 1 is clicked
        // next.
        Screens.runUntil(() -> ((BaseQuickAdapter<?, ?>) amounts.getAdapter()).getData() != shownAmounts
                && amounts.getAdapter().getItemCount() >= 2);
        // Picks the second amount; the balances checked below show that it costs 500 diamonds.
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        withdrawSelected(withdraw);
        // 1000 − 500 = 500.
        assertEquals(500, store.wallet(account.uid).diamondNum, 0);
        withdrawSelected(withdraw);
        // A second 500 leaves 0, and after that the withdraw button is off.
        assertEquals(0, store.wallet(account.uid).diamondNum, 0);
        assertFalse(withdraw.getView().findViewById(R.id.btn_withdraw).isEnabled());

        withdraw.getView().findViewById(R.id.tv_withdraw_records).performClick();
        WithdrawBillsActivity records = Screens.open(WithdrawBillsActivity.class);
        Screens.runUntil(() -> Screens.texts(records).contains("500精粹"));
        // Two withdrawals of 500 diamonds each, and each one is listed as ￥50 to Alipay.
        assertEquals(2, Screens.texts(records).stream().filter("提现到支付宝"::equals).count());
        assertEquals(2, Screens.texts(records).stream().filter("￥50"::equals).count());
    }

    /** Withdraws the chosen amount: the confirm dialog, then the payment password. */
    private void withdrawSelected(WithDrawFragment withdraw) throws Exception {
        withdraw.getView().findViewById(R.id.btn_withdraw).performClick();
        // Clicking withdraw first asks for confirmation in an AlertDialog, and its positive button
        // leads on to the payment password dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提现成功", toastAfter(() -> {
            try {
                typePassword(withdraw, "123456");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
