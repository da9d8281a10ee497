/*
 * Covers the settings screen of a logged-in user. Its rows open the privacy, about, lab and
 * feedback screens; the login and payment passwords change under their rules; and logging out from
 * the me tab returns to login. setUp registers a fresh phone, logs it in and builds
 * SettingActivity. Each screen a test opens goes through open, so tearDown can finish it. Changes
 * are checked both on screen and in the server's store.
 */
package com.dratavan.erban.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.common.widget.TutuSwitchView;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.user.AboutActivity;
import com.dratavan.erban.ui.widget.MainTabLayout;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Static, so each test registers its own unused phone.
     */
    private static long nextPhone = 13800074200L;

    private final Store store = AppServer.start().store;
    /**
     * Every activity started here, settings first; tearDown finishes them in order before logging
     * out.
     */
    private final List<Activity> opened = new ArrayList<>();
    private Store.Account account;
    private String phone;
    private SettingActivity settings;

    /** A logged-in user opens 设置 from the me tab. */
    @Before
    public void setUp() throws Exception {
        phone = String.valueOf(nextPhone++);
        account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login(phone);
        // as UserNavigator.startSettings opens it from MeFragment
        settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        opened.add(settings);
    }

    @After
    public void tearDown() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        Screens.logout();
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        // Screens.open returns the activity the last click started, and recording it lets tearDown
        // finish it.
        T activity = Screens.open(type);
        opened.add(activity);
        return activity;
    }

    private String toastAfterClick(Activity screen, int button) throws Exception {
        // Clearing first keeps a toast from an earlier click from ending the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void theRowsOpenPrivacyAboutLabAndFeedbackAndAPrivacySwitchIsSaved() throws Exception {
        settings.findViewById(R.id.tv_privacy_setting).performClick();
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
        // Tapping the age switch turns it off. The wait watches the store's user record, not the
        // screen.
        privacy.findViewById(R.id.switch_age).performClick();
        // getUserExpand can be null, so it is checked before isShowAge is read.
        Screens.runUntil(() -> store.user(account.uid).getUserExpand() != null
                && !store.user(account.uid).getUserExpand().isShowAge());
        // the server's answer leaves the switch where the user put it
        Screens.settle();
        // Once things have settled, the switch must still read off.
        assertFalse(((TutuSwitchView) privacy.findViewById(R.id.switch_age)).isOn());

        settings.findViewById(R.id.rly_update).performClick();
        // The about row opens AboutActivity, which must show 关于.
        assertTrue(Screens.texts(open(AboutActivity.class)).contains("关于"));
        settings.findViewById(R.id.rly_lab).performClick();
        // This only checks that the lab screen opens.
        open(LabActivity.class);

        settings.findViewById(R.id.rly_content).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Empty content is refused before anything is sent.
        assertEquals("反馈内容不能为空", toastAfterClick(feedback, R.id.tv_commit));
        type(feedback, R.id.et_content, "  房间里听不到声音  ");
        assertEquals("感谢您的反馈", toastAfterClick(feedback, R.id.tv_commit));
        assertTrue(feedback.isFinishing());
        // The first stored feedback entry holds the text at index 1, trimmed from "  房间里听不到声音  "
        // to "房间里听不到声音".
        assertEquals("房间里听不到声音", new ArrayList<>(store.feedbacks.values()).get(0)[1]);
    }

    @Test
    public void theLoginPasswordChangesOnlyWithTheRightOldOne() throws Exception {
        // Marks the user as having a login password in the store. The app sees this only after it
        // reads the user again.
        store.user(account.uid).setBindPasswd(true);
        // the settings screen's own reading of the user, sent before, lands first
        Screens.settle();
        // Reads the user again and ignores the result; the wait below watches the cache instead.
        UserModel.get().updateCurrentUserInfo().subscribe((user, e) -> { });
        // The row is tapped only once the cached user reports a bound password.
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo().isBindPasswd());
        settings.findViewById(R.id.rly_login_pwd).performClick();
        ModifyPwdActivity modify = open(ModifyPwdActivity.class);

        // The checks come in order: a missing old password, a new password under 6 characters
        // (abc12 has 5), new and repeated passwords that differ, then a wrong old password.
        assertEquals("请输入原密码", toastAfterClick(modify, R.id.btn_submit));
        type(modify, R.id.ed_current_pwd, "wrong1");
        type(modify, R.id.ed_pwd, "abc12");
        assertEquals("密码为6-16位字符", toastAfterClick(modify, R.id.btn_submit));
        type(modify, R.id.ed_pwd, "abc123");
        type(modify, R.id.ed_sure_pwd, "abc124");
        assertEquals("两次输入的密码不一致", toastAfterClick(modify, R.id.btn_submit));
        type(modify, R.id.ed_sure_pwd, "abc123");
        // With every local check passing, the wrong old password is refused with 原密码错误 and the
        // screen stays open.
        assertEquals("原密码错误", toastAfterClick(modify, R.id.btn_submit));
        assertFalse(modify.isFinishing());

        type(modify, R.id.ed_current_pwd, "secret");
        // The toast is waited for but its text is not checked. Success is judged by the screen
        // finishing and by the stored password.
        toastAfterClick(modify, R.id.btn_submit);
        Screens.runUntil(modify::isFinishing);
        // The store now holds the new password for the account.
        assertEquals("abc123", store.accounts.get(account.uid).password);
    }

    @Test
    public void theVerifiedPhoneLeadsToSettingThePaymentPassword() throws Exception {
        settings.findViewById(R.id.rly_pay_pwd).performClick();
        VerifyPhoneActivity verify = open(VerifyPhoneActivity.class);
        // The phone field is filled with the account's own number.
        assertEquals(phone, ((EditText) verify.findViewById(R.id.et_phone)).getText().toString());
        // Submitting before a code is entered is refused.
        assertEquals("验证码不能为空", toastAfterClick(verify, R.id.btn_regist));
        verify.findViewById(R.id.btn_get_code).performClick();
        // Waits until the store holds a code for this phone, then types that exact code.
        Screens.runUntil(() -> store.phoneCodes.containsKey(phone));
        type(verify, R.id.et_code, store.phoneCodes.get(phone));
        verify.findViewById(R.id.btn_regist).performClick();

        // The verified phone leads to ModifyPwdActivity, used here for the payment password.
        ModifyPwdActivity payPassword = open(ModifyPwdActivity.class);
        type(payPassword, R.id.ed_pwd, "12345");
        // A payment password must be six digits, and 12345 has five.
        assertEquals("支付密码为6位数字", toastAfterClick(payPassword, R.id.btn_submit));
        type(payPassword, R.id.ed_pwd, "123456");
        type(payPassword, R.id.ed_sure_pwd, "123456");
        payPassword.findViewById(R.id.btn_submit).performClick();
        Screens.runUntil(payPassword::isFinishing);
        // The store keeps the payment password per uid, and the cached user must now report one as
        // bound.
        assertEquals("123456", store.payPasswords.get(account.uid));
        assertTrue(UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd());
    }

    @Test
    public void loggingOutFromTheSettingsOfTheMeTabReturnsToTheLoginScreen() throws Exception {
        // Screens.keep holds on to the main screen, and adding it to opened lets tearDown finish
        // it.
        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());
        opened.add(main);
        ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).select(3);
        // Tab 3 is selected just before; the row is clicked only once it exists and is shown.
        Screens.runUntil(() -> main.findViewById(R.id.userinfo_setting) != null
                && main.findViewById(R.id.userinfo_setting).isShown());
        main.findViewById(R.id.userinfo_setting).performClick();
        SettingActivity fromMe = open(SettingActivity.class);
        fromMe.findViewById(R.id.btn_login_out).performClick();
        // The settings screen finishes at once on logout, before the login screen is picked up.
        assertTrue(fromMe.isFinishing());
        open(LoginActivity.class);
        // Logout is complete when the current uid drops to 0.
        Screens.runUntil(() -> AuthModel.get().getCurrentUid() == 0);
    }
}
