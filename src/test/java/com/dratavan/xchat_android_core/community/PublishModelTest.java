/*
 * Tests dynamic publishing end to end against the in-process AppServer. A logged-in user uploads a
 * picture through FileModel, publishes a body carrying it through PublishModel, and reads it back
 * from the world's list through DynamicModel. A second test checks the error of a publish made
 * without a login and of one held for review. Rx work runs on the test thread, so blockingGet and
 * test() return at once. DynamicPublishEvent posts are collected through EventBus to check that
 * only a successful publish announces itself.
 */
package com.dratavan.xchat_android_core.community;

import com.dratavan.server.AppServer;
import com.dratavan.server.CommunityDynamicRoutes;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.event.DynamicPublishEvent;
import com.dratavan.xchat_android_core.community.exception.PublishCheckingException;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Publishing a dynamic as the publish screen does it (pictures uploaded through FileModel, then the
 * body through PublishModel), and reading it back in the world's list through DynamicModel.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishModelTest {
    private static final String PASSWORD = "publish-password";

    /**
     * Bumped per account, so each test logs in under a phone number not used before in the run.
     */
    private static long nextPhone = 13900071000L;

    /**
     * Filled by onDynamicPublish while registered; expected to hold one event after a publish and
     * none after refusals.
     */
    private final List<DynamicPublishEvent> publishEvents = new ArrayList<>();
    private Store store;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        store = AppServer.start().store;
        // The singleton may still carry an account from another test; the reset makes the failure
        // test start logged out.
        AuthModel.get().reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The logout Single is only subscribed, without waiting on or checking its result.
        AuthModel.get().logout().test();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onDynamicPublish(DynamicPublishEvent event) {
        publishEvents.add(event);
    }

    @Test
    public void publishedDynamicIsListedWithItsTextPicturesAndPlace() throws Exception {
        Store.Account account = store.addAccount(String.valueOf(nextPhone++), PASSWORD);
        AuthModel.get().login(account.phone, PASSWORD, null, null).test().assertNoErrors();
        // A fresh store id serves as the world id, so the list read later holds only this test's
        // dynamic.
        long worldId = store.newId();
        // A three-byte file is enough for the upload; the .jpg suffix is the format the listed
        // resource is expected to report.
        File picture = File.createTempFile("dynamic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The 9 is passed as given; the returned DynamicMedia carries the URL on the local server
        // that the body then references.
        DynamicMedia media = FileModel.get().uploadFileReturnImageInfo(picture.getPath(), 9).blockingGet();
        PublishBody body = new PublishBody();
        body.setType(2);
        body.setContent("first light");
        body.setCity("Hangzhou");
        body.setArea("Xihu");
        body.setWorldId(worldId);
        body.addDynamicMedia(media);

        // blockingGet throws if the publish fails, so reaching the list read means the server
        // accepted the body.
        PublishModel.get().publish(body).blockingGet();
        WorldDynamicListResult result = DynamicModel.get().getDynamicList(worldId, null).blockingGet();

        assertEquals(1, publishEvents.size());
        assertEquals(1, result.getDynamicList().size());
        WorldDynamicBean dynamic = result.getDynamicList().get(0);
        assertEquals(account.uid, dynamic.getUid());
        assertEquals("first light", dynamic.getContent());
        assertEquals("Hangzhou", dynamic.getCity());
        assertEquals("Xihu", dynamic.getArea());
        // The uploaded picture's URL points at the in-process server, and the listed dynamic keeps
        // that same URL.
        assertTrue(media.getResUrl().startsWith(AppServer.start().url()));
        assertEquals(media.getResUrl(), dynamic.getDynamicResList().get(0).getResUrl());
        assertEquals("jpg", dynamic.getDynamicResList().get(0).getFormat());
    }

    @Test
    public void failedPublishSurfacesItsError() throws Exception {
        PublishBody body = new PublishBody();
        body.setContent("nobody's words");

        // nobody is logged in: the server refuses the call
        Throwable refused = PublishModel.get().publish(body).test().errors().get(0);
        assertEquals("登录已失效，请重新登录", refused.getMessage());

        Store.Account account = store.addAccount(String.valueOf(nextPhone++), PASSWORD);
        AuthModel.get().login(account.phone, PASSWORD, null, null).test().assertNoErrors();
        // holdForReview is a static switch on the server's routes; the finally block turns it off
        // again so later tests publish normally.
        CommunityDynamicRoutes.holdForReview = true;
        try {
            // With the switch on, a logged-in publish surfaces PublishCheckingException carrying
            // the server's review text.
            Throwable held = PublishModel.get().publish(body).test().errors().get(0);
            assertTrue(held instanceof PublishCheckingException);
            assertEquals("动态审核中", held.getMessage());
        } finally {
            CommunityDynamicRoutes.holdForReview = false;
        }
        // Neither the refused nor the held publish may post a DynamicPublishEvent.
        assertTrue(publishEvents.isEmpty());
    }
}
