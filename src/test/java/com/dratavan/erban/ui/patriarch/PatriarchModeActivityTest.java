/*
 * Checks the parent-mode password cycle for a logged-in user: the password committed when opening
 * the mode is later the one that closes it. commitPassword runs three times in order. Each time it
 * builds a fresh mode screen, moves to its password step and commits a password, and the test then
 * reads the cached login user's isParentMode flag.
 */
package com.dratavan.erban.ui.patriarch;

import android.app.Activity;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatriarchModeActivityTest {


    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** Opens the password step from the mode screen, types the password and commits it. */
    private Activity commitPassword(String password) throws Exception {
        // A new mode screen is built on each call. Its tv_open starts the password step, which
        // Screens.openNext returns.
        Robolectric.buildActivity(PatriarchModeActivity.class).setup().get().findViewById(R.id.tv_open).performClick();
        Activity step = Screens.openNext();
        ((EditText) step.findViewById(R.id.etPwd)).setText(password);
        ShadowToast.reset();
        step.findViewById(R.id.tv_commit).performClick();
        // Each commit has to end in a toast, or this wait does not finish.
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null);
        return step;
    }

    @Test
    public void thePasswordSetOnOpeningIsTheOneThatClosesTheMode() throws Exception {
        Store store = AppServer.start().store;
        Store.Account account = store.addAccount("13800074001", "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800074001");

        // Committing 1234 the first time sets the password and turns the mode on.
        assertTrue(commitPassword("1234").isFinishing());
        assertTrue(UserModel.get().getCacheLoginUserInfo().isParentMode());

        // 0000 does not match, so the step stays open with 密码错误 and the mode stays on.
        Activity wrong = commitPassword("0000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertTrue(UserModel.get().getCacheLoginUserInfo().isParentMode());

        // The same 1234 then closes the step and turns the mode off.
        assertTrue(commitPassword("1234").isFinishing());
        assertFalse(UserModel.get().getCacheLoginUserInfo().isParentMode());
    }
}
