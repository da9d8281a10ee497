/*
 * Exercises the login screen's password and code modes against the in-process server. It covers a
 * right and a wrong password, a code request, and local checks of phone, password and code input.
 * Each test builds a fresh LoginActivity in setUp and destroys it before logging out.
 * toastAfterClick is the shared step: it clears the recorded toasts, clicks, and waits for the
 * next toast so it can return its text.
 */
package com.dratavan.erban.ui.login;

import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static, so each test takes a new phone number and never registers a number an earlier test
     * used.
     */
    private static long nextPhone = 13800073000L;

    private final Store store = AppServer.start().store;
    private ActivityController<LoginActivity> controller;
    private LoginActivity screen;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        Screens.logout();
    }

    private void type(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private String toastAfterClick(int button) throws Exception {
        // Without the reset, a toast left from an earlier click would end the wait at once and its
        // old text would be returned.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theRightPasswordLogsInAndClosesTheScreenAndAWrongOneShowsTheError() throws Exception {
        String phone = String.valueOf(nextPhone++);
        Store.Account account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/noble/resource/a.png");
        type(R.id.et_phone, phone);

        type(R.id.et_password, "wrong");
        assertEquals("账号或密码错误", toastAfterClick(R.id.btn_login));
        // A failed login must leave the screen open.
        assertFalse(screen.isFinishing());

        type(R.id.et_password, "secret");
        screen.findViewById(R.id.btn_login).performClick();
        // A good login ends by finishing the screen, and the current uid then has to match the new
        // account.
        Screens.runUntil(screen::isFinishing);
        assertEquals(account.uid, AuthModel.get().getCurrentUid());
    }

    @Test
    public void aCodeIsSentToTheGivenPhoneAndItsButtonWaits() throws Exception {
        String phone = String.valueOf(nextPhone++);
        // Switches the screen to code login, the mode where btn_get_code is used.
        screen.findViewById(R.id.tv_login_mode).performClick();
        type(R.id.et_phone, phone);
        assertEquals("验证码已发送", toastAfterClick(R.id.btn_get_code));
        assertFalse(screen.findViewById(R.id.btn_get_code).isEnabled());
        // The code the server stored for this phone must be five characters, the same length the
        // screen enforces on input.
        assertEquals(5, store.phoneCodes.get(phone).length());
    }

    @Test
    public void anEmptyOrMalformedPhoneOrCodeIsRefusedBeforeAnyRequest() throws Exception {
        // The checks run in field order: an empty phone first, then 2380007, which fails the
        // format, then a missing password, then a three-character code once the mode switches.
        assertEquals("手机号不能为空！", toastAfterClick(R.id.btn_login));
        type(R.id.et_phone, "2380007");
        assertEquals("请输入正确的手机号", toastAfterClick(R.id.btn_get_code));

        type(R.id.et_phone, "13800079999");
        assertEquals("请输入密码", toastAfterClick(R.id.btn_login));
        screen.findViewById(R.id.tv_login_mode).performClick();
        type(R.id.et_code, "123");
        assertEquals("验证码长度为5个字符", toastAfterClick(R.id.btn_login));
        // No account exists for 13800079999, so none of the refused inputs led to registration.
        assertTrue(store.accountByPhone("13800079999") == null);
    }
}
