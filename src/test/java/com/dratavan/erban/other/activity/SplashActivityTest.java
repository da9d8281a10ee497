/*
 * Tests of the app's start path from SplashActivity. They cover a fresh install passing through
 * the guide to login, a kept login renewed on start and ended by a kick, a new phone that
 * registers by code and fills in its profile, and an account with no phone that binds one.
 * openMain taps skip and follows Screens.openNext past a GuideActivity to MainActivity. main is
 * kept so tearDown can destroy it along with the splash controller. The tests drive the screens
 * and read both the server store (phone codes, accounts, rooms) and the client's AuthModel and
 * UserModel.
 */
package com.dratavan.erban.other.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.common.widget.dialog.ListDialog;
import com.dratavan.erban.guide.GuideActivity;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.home.dialog.RecommendRoomDialog;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoFragment;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.evveza.im.server.ChatRoomServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Store store = AppServer.start().store;
    /**
     * tearDown destroys this controller without a null check, so every test must open the splash;
     * all four do, directly or through openMain.
     */
    private ActivityController<SplashActivity> splash;
    /** The main screen the splash handed on to: destroyed after the test, so its home tab hears no later test's login. */
    private Activity main;

    @After
    public void tearDown() throws Exception {
        splash.destroy();
        if (main != null) {
            // main came from Screens.openNext, not from a controller, so it is destroyed through
            // Instrumentation.
            new Instrumentation().callActivityOnDestroy(main);
        }
        Screens.logout();
    }

    private SplashActivity openSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        return splash.get();
    }

    /** Skips the splash and opens what it hands on to: MainActivity, under the first run's guide. */
    private MainActivity openMain() {
        openSplash().findViewById(R.id.ll_skip).performClick();
        // The skip tap must finish the splash at once.
        assertTrue(splash.get().isFinishing());
        Activity next = Screens.openNext();
        // When the guide is started it comes first, and MainActivity is the next one.
        if (next instanceof GuideActivity) {
            next = Screens.openNext();
        }
        main = next;
        // If the next screen is neither the guide nor MainActivity, the cast throws
        // ClassCastException.
        return (MainActivity) next;
    }

    @Test
    public void aFreshInstallGoesFromTheSplashThroughTheGuideToTheLogin() throws Exception {
        openSplash();
        // Nothing starts until the splash's delay has passed; moving the looper 2 seconds ahead
        // lets it start the next screens.
        assertNull(Screens.openNext());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the guide over the main screen (the last started comes first), which finds no account
        Activity guide = Screens.openNext();
        assertTrue(guide instanceof GuideActivity);
        // MainActivity finds no logged-in account, so it starts LoginActivity, which Screens.open
        // must find.
        main = Screens.openNext();
        assertTrue(main instanceof MainActivity);
        Screens.open(LoginActivity.class);

        // the guide shows on the first run only
        GuideActivity.start(guide);
        // Starting the guide again after the first run starts nothing.
        assertNull(Screens.openNext());
    }

    @Test
    public void aKeptAccountLogsInAgainWithoutTheLoginScreenAndAKickOutReturnsToIt() throws Exception {
        Store.Account account = store.addAccount("13800072001", "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Screens.login("13800072001");
        String ticket = AuthModel.get().getTicket();

        openMain();
        // A ticket different from the one saved at login shows that the kept account logged in
        // again when the main screen opened.
        Screens.runUntil(() -> !ticket.equals(AuthModel.get().getTicket()));
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null);
        assertEquals(account.uid, AuthModel.get().getCurrentUid());
        // Nothing more is started, so the login screen was skipped.
        assertNull(Screens.openNext());

        ChatRoomServer.get().kickAccount(account.uid);
        shadowOf(getMainLooper()).idle();
        // A current uid of 0 means the kick logged the client out, and LoginActivity is the next
        // screen started.
        assertEquals(0, AuthModel.get().getCurrentUid());
        assertTrue(Screens.openNext() instanceof LoginActivity);
    }

    @Test
    public void aNewPhoneRegistersByCodeCompletesItsProfileIsLoggedInAndGoesToTheRoomRecommended() throws Exception {
        // Another user's open room is what the recommend dialog can offer the new user at the end.
        HomeRooms.openRoom("推荐的房间");
        openMain();
        LoginActivity login = Screens.open(LoginActivity.class);
        String phone = "13800072002";
        login.findViewById(R.id.tv_login_mode).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        // The code is read from the server's phoneCodes map for this phone once the get-code tap
        // has stored it there.
        Screens.runUntil(() -> store.phoneCodes.containsKey(phone));
        ((EditText) login.findViewById(R.id.et_code)).setText(store.phoneCodes.get(phone));
        login.findViewById(R.id.btn_login).performClick();

        AddUserInfoActivity profile = Screens.open(AddUserInfoActivity.class);
        // The profile form is the first fragment; its onDateSet is called directly below instead
        // of going through a date picker.
        AddUserInfoFragment form = (AddUserInfoFragment) profile.getSupportFragmentManager().getFragments().get(0);
        // 本地相册 hands back a PNG of the device, shrunk and uploaded as the avatar
        profile.findViewById(R.id.iv_avatar_camera).performClick();
        RoomUser.click(RoomUser.shown(ListDialog.class).getWindow().getDecorView(), "本地相册");
        ErbanTakePhotoActivity take = Screens.open(ErbanTakePhotoActivity.class);
        File png = new File(take.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 40 ARGB bitmap is written as a PNG at quality 100 into the take-photo
            // screen's cache directory.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This answers the request the take-photo screen started for a result with RESULT_OK and
        // the PNG's file Uri, as a gallery pick would.
        shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        Screens.runUntil(take::isFinishing);
        // the typed nick replaces the random one offered
        EditText nick = profile.findViewById(R.id.tv_nick);
        // The form fills in a random nick first; the test waits for it so its own text is not
        // overwritten.
        Screens.runUntil(() -> nick.length() > 0);
        nick.setText("小鹿");
        profile.findViewById(R.id.layout_girl).performClick();
        form.onDateSet(null, 1990, 4, 20);
        profile.findViewById(R.id.ok_btn).performClick();

        Screens.runUntil(profile::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(store.accountByPhone(phone).uid, AuthModel.get().getCurrentUid());
        assertEquals("小鹿", UserModel.get().getCacheLoginUserInfo().getNick());
        // Gender 2 is what the layout_girl tap above sets.
        assertEquals(2, UserModel.get().getCacheLoginUserInfo().getGender());
        // The avatar now points under the server's /file/ path, so the picked PNG was uploaded
        // instead of the default avatar being kept.
        assertTrue(UserModel.get().getCacheLoginUserInfo().getAvatar().startsWith(AppServer.start().url() + "/file/"));

        // the main screen offers the new user an open room of another
        Screens.runUntil(() -> RoomUser.shown(RecommendRoomDialog.class) != null);
        RoomUser.shown(RecommendRoomDialog.class).findViewById(R.id.tv_go_room).performClick();
        long room = HomeRooms.startedRoom();
        // The room offered must belong to someone other than the new user and still be open in the
        // store.
        assertTrue(room != AuthModel.get().getCurrentUid() && store.rooms.get(room).isValid());
    }

    @Test
    public void anAccountWithoutPhoneBindsOneBeforeItEntersTheApp() throws Exception {
        // A null phone gives an account that can only log in by uid.
        Store.Account account = store.addAccount(null, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // as a third-party login would: an account with no phone logs in
        openMain();
        Screens.open(LoginActivity.class);
        // The uid serves as the login name; the result is ignored because the bind screen starting
        // is the check.
        AuthModel.get().login(String.valueOf(account.uid), "secret", null, null).subscribe((message, e) -> { });
        BinderPhoneActivity bind = Screens.open(BinderPhoneActivity.class);

        String phone = "13800072003";
        ((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
        bind.findViewById(R.id.btn_get_code).performClick();
        Screens.runUntil(() -> store.phoneCodes.containsKey(phone));
        ((EditText) bind.findViewById(R.id.et_code)).setText(store.phoneCodes.get(phone));
        bind.findViewById(R.id.btn_bind).performClick();

        Screens.runUntil(bind::isFinishing);
        // The bind screen returns RESULT_OK to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null);
        assertTrue(UserModel.get().getCacheLoginUserInfo().isBindPhone());
        assertEquals(phone, UserModel.get().getCacheLoginUserInfo().getPhone());
    }
}
