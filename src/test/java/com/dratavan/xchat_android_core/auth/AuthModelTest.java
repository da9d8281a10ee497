/*
 * Tests AuthModel's account life cycle against an in-process AppServer and the chat-room server.
 * The first test has a wrong password refused and then the right one logged in. The second has a
 * second AuthModel instance read the saved uid and ticket back, then renew the ticket through
 * autoLogin. The third has a server-side kick-out clear the account from the model, NimStore and
 * DemoCache. setUp makes Rx run synchronously, adds a fresh account and resets the AuthModel
 * singleton, and tearDown logs out again. IM callbacks arrive on the Robolectric main looper, so
 * each call is followed by idling that looper.
 */
package com.dratavan.xchat_android_core.auth;

import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.evveza.im.server.ChatRoomServer;
import com.netease.nimlib.sdk.NimStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account through AuthModel: the server login (here the server stand-in), the ticket, the IM
 * logins that follow it (the chat-room server stand-in and the NetEase stand-in), and the kick-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthModelTest {
    private static final String PASSWORD = "right-password";

    /**
     * Static and bumped in setUp, so every test in the run adds its account under a new phone
     * number, e.g. 13800071000 for the first test and 13800071001 for the second.
     */
    private static long nextPhone = 13800071000L;

    private String phone;
    private Store.Account account;
    /**
     * Filled by onKickOut through EventBus only while this instance is registered, between setUp
     * and tearDown.
     */
    private final List<KickOutEvent> kickOuts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The main-thread and io schedulers both become the trampoline, so the Singles run on the
        // test thread and only the IM callbacks queued on the main looper still need run's idle().
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        phone = String.valueOf(nextPhone++);
        account = AppServer.start().store.addAccount(phone, PASSWORD);
        // Clears whatever account an earlier test left in the singleton before this test logs in.
        AuthModel.get().reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Logging out through run also idles the looper, so the IM logouts finish before the Rx
        // plugins are reset.
        run(AuthModel.get().logout());
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onKickOut(KickOutEvent event) {
        kickOuts.add(event);
    }

    /** Subscribes, lets the IM callbacks (on the main looper) come, and hands back the observer. */
    private static <T> TestObserver<T> run(Single<T> single) {
        TestObserver<T> observer = single.test();
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    private static void assertNoAccount(AuthModel model) {
        // Uid 0 and an empty ticket are what the model reports when it holds no account.
        assertEquals(0, model.getCurrentUid());
        assertEquals("", model.getTicket());
    }

    @Test
    public void theRightPasswordLogsInAndAWrongOneIsRefused() {
        // The wrong password must fail with the server's error text and leave no uid or ticket
        // behind.
        run(AuthModel.get().login(phone, "wrong-password", null, null))
                .assertError(e -> "账号或密码错误".equals(e.getMessage()));
        assertNoAccount(AuthModel.get());

        run(AuthModel.get().login(phone, PASSWORD, null, null)).assertNoErrors().assertValueCount(1);
        assertEquals(account.uid, AuthModel.get().getCurrentUid());
        assertEquals(account.ticket, AuthModel.get().getTicket());
        // A successful login also logs in both IM clients; NimStore holds the account as the uid
        // in string form.
        assertTrue(AuthModel.get().isWjLoginSuccess());
        assertEquals(String.valueOf(account.uid), NimStore.get().getCurrentAccount());
    }

    @Test
    public void theAccountAndTicketAreReadBackAfterARestart() throws Exception {
        run(AuthModel.get().login(phone, PASSWORD, null, null)).assertNoErrors();

        // Reflection reaches the declared no-argument constructor, so a second instance can act as
        // the app after a restart and must read the account from storage rather than from the
        // singleton.
        Constructor<AuthModel> constructor = AuthModel.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AuthModel restarted = constructor.newInstance();
        try {
            // The old ticket is kept because account.ticket is read again after autoLogin and must
            // then hold the renewed value, which the server writes into the same Account object.
            String ticket = account.ticket;
            assertEquals(account.uid, restarted.getCurrentUid());
            assertEquals(ticket, restarted.getTicket());
            // the kept access token gets a new ticket without the password
            run(restarted.autoLogin()).assertNoErrors();
            assertNotEquals(ticket, restarted.getTicket());
            assertEquals(account.ticket, restarted.getTicket());
        } finally {
            // the second model stays registered with the IM SDKs: without an account it stays out of their logins
            restarted.reset();
        }
    }

    @Test
    public void aKickOutClearsTheAccount() {
        run(AuthModel.get().login(phone, PASSWORD, null, null)).assertNoErrors();

        // The kick comes from the server side; idling the main looper lets the kick-out notice and
        // AuthModel's cleanup run before the checks.
        ChatRoomServer.get().kickAccount(account.uid);
        shadowOf(getMainLooper()).idle();

        assertTrue(!kickOuts.isEmpty());
        assertNoAccount(AuthModel.get());
        assertNull(NimStore.get().getCurrentAccount());
        // The kick-out also clears the cached account info and ticket in DemoCache, so a later
        // restart would find no account to read back.
        assertEquals(0, DemoCache.readCurrentAccountInfo().getUid());
        assertNull(DemoCache.readTicketInfo().getTickets());
    }
}
