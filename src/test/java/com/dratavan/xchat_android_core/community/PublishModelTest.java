package com.dratavan.xchat_android_core.community;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratavan.xchat_android_core.TestServer;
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
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Publishing a dynamic as the publish screen does it (pictures uploaded through FileModel, then the
 * body through PublishModel), and reading it back in the world's list through DynamicModel.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishModelTest {
    private static final long WORLD_ID = 77;

    /** What the test server answers to a publish: null keeps the dynamic and answers success. */
    private MockResponse publishAnswer;
    private final JsonArray kept = new JsonArray();
    private final List<DynamicPublishEvent> publishEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        TestServer.use(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onDynamicPublish(DynamicPublishEvent event) {
        publishEvents.add(event);
    }

    @Test
    public void publishedDynamicIsListedWithItsTextPicturesAndPlace() throws Exception {
        File picture = File.createTempFile("dynamic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        DynamicMedia media = FileModel.get().uploadFileReturnImageInfo(picture.getPath(), 9).blockingGet();
        PublishBody body = new PublishBody();
        body.setType(2);
        body.setContent("first light");
        body.setCity("Hangzhou");
        body.setArea("Xihu");
        body.setWorldId(WORLD_ID);
        body.addDynamicMedia(media);

        PublishModel.get().publish(body).blockingGet();
        WorldDynamicListResult result = DynamicModel.get().getDynamicList(WORLD_ID, null).blockingGet();

        assertEquals(1, publishEvents.size());
        assertEquals(1, result.getDynamicList().size());
        WorldDynamicBean dynamic = result.getDynamicList().get(0);
        assertEquals("first light", dynamic.getContent());
        assertEquals("Hangzhou", dynamic.getCity());
        assertEquals("Xihu", dynamic.getArea());
        assertEquals("https://files.test/" + picture.getName(), dynamic.getDynamicResList().get(0).getResUrl());
        assertEquals("jpg", dynamic.getDynamicResList().get(0).getFormat());
    }

    @Test
    public void failedPublishSurfacesItsError() {
        PublishBody body = new PublishBody();
        body.setContent("forbidden words");

        publishAnswer = TestServer.result(1506, "内容含有敏感词", "null");
        Throwable refused = PublishModel.get().publish(body).test().errors().get(0);
        assertEquals("内容含有敏感词", refused.getMessage());

        publishAnswer = TestServer.result(200, "动态审核中", "{\"dynamicId\":5,\"checking\":true}");
        Throwable held = PublishModel.get().publish(body).test().errors().get(0);
        assertTrue(held instanceof PublishCheckingException);
        assertEquals("动态审核中", held.getMessage());
        assertTrue(publishEvents.isEmpty());
    }

    /** The test server: keeps what is uploaded and published, and lists it back. */
    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        switch (path) {
            case "/file/upload": {
                String form = request.getBody().readUtf8();
                int start = form.indexOf("filename=\"") + "filename=\"".length();
                String name = form.substring(start, form.indexOf('"', start));
                return TestServer.result(200, "", "\"https://files.test/" + name + "\"");
            }
            case "/dynamic/publish": {
                if (publishAnswer != null) {
                    return publishAnswer;
                }
                JsonObject sent = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
                JsonObject dynamic = new JsonObject();
                dynamic.addProperty("dynamicId", kept.size() + 1);
                dynamic.addProperty("worldId", sent.get("worldId").getAsLong());
                dynamic.addProperty("type", sent.get("type").getAsInt());
                dynamic.add("content", sent.get("content"));
                dynamic.add("city", sent.get("city"));
                dynamic.add("area", sent.get("area"));
                dynamic.add("dynamicResList", sent.get("dynamicResList"));
                kept.add(dynamic);
                return TestServer.result(200, "", dynamic.toString());
            }
            case "/dynamic/list": {
                JsonArray list = new JsonArray();
                String worldId = request.getRequestUrl().queryParameter("worldId");
                for (int i = kept.size() - 1; i >= 0; i--) {
                    JsonObject dynamic = kept.get(i).getAsJsonObject();
                    if (dynamic.get("worldId").getAsString().equals(worldId)) {
                        list.add(dynamic);
                    }
                }
                return TestServer.result(200, "", "{\"nextDynamicId\":0,\"dynamicList\":" + list + "}");
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }
}
