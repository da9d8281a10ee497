package com.dratavan.erban.other.activity;

import android.app.Activity;

import com.dratavan.erban.Screens;
import com.dratavan.erban.guide.GuideActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void aFreshInstallGoesFromTheSplashThroughTheGuideToTheLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(Screens.openNext());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the guide over the login screen: the last started comes first
        Activity guide = Screens.openNext();
        assertTrue(guide instanceof GuideActivity);
        assertTrue(Screens.openNext() instanceof LoginActivity);
        assertNull(Screens.openNext());

        // the guide shows on the first run only
        GuideActivity.start(guide);
        assertNull(Screens.openNext());
    }

    @Test
    public void aKeptAccountLogsInAgainWithoutTheLoginScreen() throws Exception {
        Store.Account account = AppServer.start().store.addAccount("13800072001", "secret");
        AuthModel.get().login("13800072001", "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> AuthModel.get().getCurrentUid() == account.uid);
        String ticket = AuthModel.get().getTicket();

        Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(com.dratavan.erban.R.id.ll_skip).performClick();
        Screens.runUntil(() -> !ticket.equals(AuthModel.get().getTicket()));

        assertEquals(account.uid, AuthModel.get().getCurrentUid());
        assertNotEquals(ticket, AuthModel.get().getTicket());
        assertNull(Screens.openNext());
    }
}
