/*
 * Drives registration from the phone screen to the code screen. A new phone gets its code from the
 * store and registers, landing on the profile step, while malformed or wrong input is refused and
 * creates no account. askCodeFor joins the two screens: it types the phone, taps for a code, and
 * returns the code screen that the tap starts. Every started activity is recorded so tearDown can
 * finish it before logging out.
 */
package com.dratavan.erban.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Static, so each test registers a phone no earlier test used.
     */
    private static long nextPhone = 13800074800L;

    private final Store store = AppServer.start().store;
    /**
     * Holds every activity the test starts; tearDown finishes them in list order.
     */
    private final List<Activity> opened = new ArrayList<>();
    private RegisterActivity register;

    @Before
    public void setUp() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        opened.add(register);
    }

    @After
    public void tearDown() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        Screens.logout();
    }

    private String toastAfterClick(Activity screen, int button) throws Exception {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone and asks for its code, which opens the code screen. */
    private RegisterVerificationCodeActivity askCodeFor(String phone) throws Exception {
        ((EditText) register.findViewById(R.id.et_Phone)).setText(phone);
        // Screens.open picks up the activity this click started, and adding it to opened lets
        // tearDown finish it.
        register.findViewById(R.id.btn_get_code).performClick();
        RegisterVerificationCodeActivity code = Screens.open(RegisterVerificationCodeActivity.class);
        opened.add(code);
        return code;
    }

    /**
     * The main screen is built first and placed at the head of opened, ahead of the registration
     * screens.
     */
    @Test
    public void aNewPhoneRegistersWithTheCodeSentToIt() throws Exception {
        // under the main screen, which asks a new account for its profile
        opened.add(0, Screens.keep(Robolectric.buildActivity(MainActivity.class).setup()));
        String phone = String.valueOf(nextPhone++);
        RegisterVerificationCodeActivity code = askCodeFor(phone);
        ((EditText) code.findViewById(R.id.et_code)).setText(store.phoneCodes.get(phone));
        // Submits the code the server stored for this phone, so the code is right by construction.
        code.findViewById(R.id.btn_login).performClick();

        // A registered account is sent to the profile step. Its screen joins opened, and the
        // current uid must be the account the store now holds for the phone.
        opened.add(Screens.open(AddUserInfoActivity.class));
        assertEquals(store.accountByPhone(phone).uid, AuthModel.get().getCurrentUid());
    }

    @Test
    public void aMalformedPhoneAndAnEmptyOrWrongCodeAreRefused() throws Exception {
        ((EditText) register.findViewById(R.id.et_Phone)).setText("2380007");
        assertEquals("请输入正确的手机号", toastAfterClick(register, R.id.btn_get_code));

        String phone = String.valueOf(nextPhone++);
        RegisterVerificationCodeActivity code = askCodeFor(phone);
        // Submitting while the code field is still empty gives the first refusal.
        String empty = toastAfterClick(code, R.id.btn_login);
        ((EditText) code.findViewById(R.id.et_code)).setText(store.phoneCodes.get(phone).equals("11111") ? "22222" : "11111");
        // The code typed just before is wrong by construction: the test types 22222 if the stored
        // code is 11111, and 11111 otherwise.
        String wrong = toastAfterClick(code, R.id.btn_login);
        // Both toasts are joined into one string, so a failure shows the two texts side by side.
        assertEquals("[验证码不能为空！, 验证码错误]", "[" + empty + ", " + wrong + "]");
        assertFalse(code.isFinishing());
        // Neither refusal may create an account, and the code screen stays open.
        assertNull(store.accountByPhone(phone));
    }
}
