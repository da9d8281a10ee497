package com.dratavan.erban;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
 * account on the stand-in (with a complete profile), logs in on the login screen and shows
 * MainActivity; with {@code -Dopen=<activity class>} then opens that screen. Prints the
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
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the splash hands on to MainActivity (under the first run's guide), which opens the login
        // screen once it finds no account; the user leaves the guide
        Activity top = null;
        Activity login = null;
        for (int round = 0; round < 3; round++) {
            for (Activity next; (next = Screens.openNext()) != null; ) {
                if (next instanceof MainActivity) {
                    top = next;
                } else if (next instanceof LoginActivity) {
                    login = next;
                }
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        if (login != null) {
            Activity main = top;
            top = login;
            if (phone != null) {
                ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
                ((EditText) login.findViewById(R.id.et_password)).setText(password);
                login.findViewById(R.id.btn_login).performClick();
                Activity loginScreen = login;
                Screens.runUntil(() -> loginScreen.isFinishing() || ShadowToast.getLatestToast() != null);
                if (loginScreen.isFinishing()) {
                    top = main;
                    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
                }
            }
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
