package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.TestServer;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/**
 * Another user's info through UserModel: fetched from the server once, then served from the cache
 * until the caller asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {
    private static long nextUid = 91000;

    private long uid;
    private String serverNick;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        uid = nextUid++;
        TestServer.use(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/user/get".equals(request.getRequestUrl().encodedPath())
                        && String.valueOf(uid).equals(request.getRequestUrl().queryParameter("uid"))) {
                    requests.incrementAndGet();
                    return TestServer.result(200, "", "{\"uid\":" + uid + ",\"nick\":\"" + serverNick
                            + "\",\"nobleUsers\":{\"level\":3}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void anotherUserIsFetchedOnceThenCachedUntilAskedFromTheServer() {
        serverNick = "first";
        UserInfo fetched = UserModel.get().getUserInfo(uid).blockingGet();
        assertEquals("first", fetched.getNick());
        // the noble the server gives under nobleUsers becomes the user's noble info
        assertEquals(3, fetched.getNobleInfo().getLevel());

        serverNick = "second";
        assertEquals("first", UserModel.get().getUserInfo(uid).blockingGet().getNick());
        assertEquals(1, requests.get());

        assertEquals("second", UserModel.get().getUserInfoFromServer(uid).blockingGet().getNick());
        assertEquals("second", UserModel.get().getUserInfo(uid).blockingGet().getNick());
        assertEquals(2, requests.get());
    }
}
