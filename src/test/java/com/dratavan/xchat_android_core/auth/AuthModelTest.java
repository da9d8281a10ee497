package com.dratavan.xchat_android_core.auth;

import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.TestServer;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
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
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account through AuthModel: the server login (here the test server), the ticket, the IM
 * logins that follow it (the chat-room server stand-in and the NetEase stand-in), and the kick-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthModelTest {
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "right-password";

    private static long nextUid = 71000;

    private long uid;
    private String accessToken;
    private String ticket;
    private final List<KickOutEvent> kickOuts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        uid = nextUid++;
        accessToken = "access-" + uid;
        ticket = "ticket-" + uid;
        ChatRoomServer.get().addAccount("wj-" + uid, uid, "User" + uid, "", null);
        TestServer.use(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getRequestUrl());
            }
        });
        AuthModel.get().reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        run(AuthModel.get().logout());
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onKickOut(KickOutEvent event) {
        kickOuts.add(event);
    }

    /** The app server's side of the account: the password is checked as the app sends it (encrypted). */
    private MockResponse answer(HttpUrl url) {
        switch (url.encodedPath()) {
            case "/oauth/token":
                if (PHONE.equals(url.queryParameter("phone")) && EncryptUtil.encrypt(PASSWORD).equals(url.queryParameter("password"))) {
                    return TestServer.result(200, "", "{\"uid\":" + uid + ",\"access_token\":\"" + accessToken
                            + "\",\"netEaseToken\":\"nim-" + uid + "\",\"wjhdToken\":\"wj-" + uid + "\"}");
                }
                return TestServer.result(3001, "账号或密码错误", "null");
            case "/oauth/ticket":
                if (accessToken.equals(url.queryParameter("access_token"))) {
                    return TestServer.result(200, "", "{\"tickets\":[{\"ticket\":\"" + ticket + "\"}]}");
                }
                return TestServer.result(401, "登录已失效", "null");
            case "/acc/logout":
                return TestServer.result(200, "", "null");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** Subscribes, lets the IM callbacks (on the main looper) come, and hands back the observer. */
    private static <T> TestObserver<T> run(Single<T> single) {
        TestObserver<T> observer = single.test();
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    private static void assertNoAccount(AuthModel model) {
        assertEquals(0, model.getCurrentUid());
        assertEquals("", model.getTicket());
    }

    @Test
    public void theRightPasswordLogsInAndAWrongOneIsRefused() {
        run(AuthModel.get().login(PHONE, "wrong-password", null, null))
                .assertError(e -> "账号或密码错误".equals(e.getMessage()));
        assertNoAccount(AuthModel.get());

        run(AuthModel.get().login(PHONE, PASSWORD, null, null)).assertNoErrors().assertValueCount(1);
        assertEquals(uid, AuthModel.get().getCurrentUid());
        assertEquals(ticket, AuthModel.get().getTicket());
        assertTrue(AuthModel.get().isWjLoginSuccess());
        assertEquals(String.valueOf(uid), NimStore.get().getCurrentAccount());
    }

    @Test
    public void theAccountAndTicketAreReadBackAfterARestart() throws Exception {
        run(AuthModel.get().login(PHONE, PASSWORD, null, null)).assertNoErrors();

        Constructor<AuthModel> constructor = AuthModel.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AuthModel restarted = constructor.newInstance();
        try {
            assertEquals(uid, restarted.getCurrentUid());
            assertEquals(ticket, restarted.getTicket());
            // the kept access token gets a new ticket without the password
            ticket = "ticket-after-restart-" + uid;
            run(restarted.autoLogin()).assertNoErrors();
            assertEquals(ticket, restarted.getTicket());
        } finally {
            // the second model stays registered with the IM SDKs: without an account it stays out of their logins
            restarted.reset();
        }
    }

    @Test
    public void aKickOutClearsTheAccount() {
        run(AuthModel.get().login(PHONE, PASSWORD, null, null)).assertNoErrors();

        ChatRoomServer.get().kickAccount(uid);
        shadowOf(getMainLooper()).idle();

        assertTrue(!kickOuts.isEmpty());
        assertNoAccount(AuthModel.get());
        assertNull(NimStore.get().getCurrentAccount());
        assertEquals(0, DemoCache.readCurrentAccountInfo().getUid());
        assertNull(DemoCache.readTicketInfo().getTickets());
    }
}
