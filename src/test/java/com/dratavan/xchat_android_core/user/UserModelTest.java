/*
 * Checks UserModel's cache for another user. setUp adds an account to the test server, keeps the
 * server's own UserInfo for it and gives it noble level 3. The test changes the nick on that
 * object to see which calls read the server and which read the cache. Rx main-thread and io work
 * runs on the calling thread, so blockingGet returns without waiting on other threads.
 */
package com.dratavan.xchat_android_core.user;

import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

/**
 * Another user's info through UserModel: fetched from the server once, then served from the cache
 * until the caller asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {
    /**
     * Static and advanced per setUp, so each test has a new account that the cache holds nothing
     * for yet.
     */
    private static long nextPhone = 13800091000L;

    private long uid;
    private UserInfo serverUser;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Store store = AppServer.start().store;
        uid = store.addAccount(String.valueOf(nextPhone++), "password").uid;
        // The server's own object for the user, so setting its nick later changes what the server
        // sends next.
        serverUser = store.user(uid);
        NobleInfo noble = new NobleInfo();
        noble.setLevel(3);
        serverUser.setNobleUsers(noble);
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void anotherUserIsFetchedOnceThenCachedUntilAskedFromTheServer() {
        serverUser.setNick("first");
        UserInfo fetched = UserModel.get().getUserInfo(uid).blockingGet();
        assertEquals("first", fetched.getNick());
        // the noble the server gives under nobleUsers becomes the user's noble info
        assertEquals(3, fetched.getNobleInfo().getLevel());

        // the server's change doesn't show until the server is asked again
        serverUser.setNick("second");
        assertEquals("first", UserModel.get().getUserInfo(uid).blockingGet().getNick());

        // Fetching from the server returns the new nick and refreshes the cache, as the following
        // getUserInfo shows.
        assertEquals("second", UserModel.get().getUserInfoFromServer(uid).blockingGet().getNick());
        assertEquals("second", UserModel.get().getUserInfo(uid).blockingGet().getNick());
    }
}
