/*
 * Robolectric tests of the daily sign-in, run against the store of an in-process AppServer. setUp
 * registers a fresh logged-in account for each test, and tearDown finishes every activity the test
 * recorded in opened and logs out. Each test drives the sign-in dialog or page, waits with
 * Screens.runUntil for the asynchronous result, then reads the user's radish balance straight from
 * the store through radish().
 */
package com.dratavan.erban.radish.signin;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.radish.signin.view.RuleDialog;
import com.dratavan.erban.radish.signin.view.SignInDialog;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.DemoCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    /**
     * Static, so each setUp in the same JVM takes the next number (13800074500, then 13800074501,
     * and so on), and no two tests register the same phone.
     */
    private static long nextPhone = 13800074500L;

    /**
     * Accounts, users and balances are written and read directly in this store, bypassing the app.
     */
    private final Store store = AppServer.start().store;
    /**
     * Each activity a test opens is added here so tearDown can finish it, whichever assertion
     * failed first.
     */
    private final List<Activity> opened = new ArrayList<>();
    private Store.Account account;

    /** A logged-in user with a nick and an avatar who received his new-user package. */
    @Before
    public void setUp() throws Exception {
        String phone = String.valueOf(nextPhone++);
        // The account must exist in the store before Screens.login below can sign in with this
        // phone.
        account = store.addAccount(phone, "secret");
        store.user(account.uid).setNick("小鹿");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // Marked as received before login and before MainActivity is built; with false, as in
        // SignInviteFriendDialogTest, the main screen offers the new-user package dialog instead.
        DemoCache.saveReceivePackage(true);
        Screens.login(phone);
    }

    @After
    public void tearDown() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        // Logs out after the activities are finished, so the next test's setUp starts from no
        // session.
        Screens.logout();
    }

    private long radish() {
        // Null until the user is first credited, so an untouched account reads as 0 rather than
        // failing to unbox.
        Long radish = store.radish.get(account.uid);
        return radish == null ? 0 : radish;
    }

    @Test
    public void theMainScreenAsksToSignInTodayAndTheDialogSignsIn() throws Exception {
        opened.add(Screens.keep(Robolectric.buildActivity(MainActivity.class).setup()));
        // The dialog shows only after the sign-in state has loaded, so the test polls until the
        // latest dialog is a showing SignInDialog.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Cleared so the wait below only matches toasts raised by this click.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_sign_in_op).performClick();
        // the home page behind may toast about location permission meanwhile
        Screens.runUntil(() -> ShadowToast.showedToast("签到成功"));
        assertFalse(dialog.isShowing());
        // The user's own balance goes from 0 to 5 on signing in.
        assertEquals(5, radish());
    }

    @Test
    public void theDialogsTaskCenterOpensTheTaskPageOnTheServer() throws Exception {
        opened.add(Screens.keep(Robolectric.buildActivity(MainActivity.class).setup()));
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The task-center link leaves the dialog and starts a CommonWebViewActivity whose url
        // extra is built from the server's base URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_center).performClick();
        CommonWebViewActivity page = Screens.open(CommonWebViewActivity.class);
        opened.add(page);
        assertEquals(AppServer.start().url() + "/modules/day-sign-in/day-sign-in.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void thePageSignsInOnceADayAddingToTheGoldPoolAndShowsItsRules() throws Exception {
        // as SignInLauncher.start(context, true) opens it
        Activity host = Robolectric.setupActivity(Activity.class);
        opened.add(host);
        SignInLauncher.start(host, true);
        SignInActivity page = Screens.open(SignInActivity.class);
        opened.add(page);
        TextView sign = page.findViewById(R.id.tv_sign_in_op);
        TextView days = page.findViewById(R.id.tv_sign_day);
        // the day count shows once the page has its sign-in state
        Screens.runUntil(() -> days.getText().toString().startsWith("本轮累计已签到0天") && "点我签到".contentEquals(sign.getText()));

        ShadowToast.reset();
        sign.performClick();
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("签到成功，奖金池已增加10D币", ShadowToast.getTextOfLatestToast());
        Screens.runUntil(() -> "今日已签到".contentEquals(sign.getText()));
        // The button is disabled once signed in, which is what limits signing in to once a day on
        // this page.
        assertFalse(sign.isEnabled());
        // The toast reports 10 added to the pool, while the user's own radish still rises by 5.
        assertEquals(5, radish());

        // The rules dialog is checked right after the click with no wait, so it shows
        // synchronously.
        page.findViewById(R.id.tv_activity_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
