package com.dratavan.erban;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dratavan.erban.guide.GuideActivity;
import com.dratavan.erban.other.activity.SplashActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Refusal;
import com.dratavan.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the app in its host, Robolectric, under XChatApplication with the
 * server stand-ins on this machine. Opens the manifest's launcher and the screens it opens and, the
 * first run's guide closed, shows the login screen; with {@code -Dphone= -Dpassword=} registers that
 * account on the stand-in (with a complete profile) and logs in on the login screen; with {@code -Dopen=<activity class>} then opens that screen. Prints the
 * texts the screen on top shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        if (phone != null) {
            Store store = AppServer.start().store;
            try {
                store.user(store.addAccount(phone, password).uid).setAvatar(AppServer.start().url() + "/noble/resource/avatar.png");
            } catch (Refusal registered) {
                System.out.println(registered.getMessage());
            }
        }
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity splash = top;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = null;
        for (Activity next; (next = Screens.openNext()) != null; ) {
            if (top == splash) {
                top = next;
            }
            if (next instanceof LoginActivity) {
                login = next;
            }
        }
        if (top instanceof GuideActivity && login != null) {
            // the user leaves the first run's guide for the login screen under it
            top.finish();
            top = login;
        }
        if (phone != null && login != null) {
            ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
            ((EditText) login.findViewById(R.id.et_password)).setText(password);
            login.findViewById(R.id.btn_login).performClick();
            Activity loginScreen = login;
            Screens.runUntil(() -> loginScreen.isFinishing() || ShadowToast.getLatestToast() != null);
            top = loginScreen.isFinishing() ? splash : loginScreen;
        }
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(open));
            top = Robolectric.buildActivity(Class.forName(open).asSubclass(Activity.class), intent).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        System.out.println("Screen: " + top.getClass().getName());
        for (String text : Screens.texts(top)) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Screens.writePng(top, "target/screen.png");
        System.out.println("Picture: target/screen.png");
    }
}
