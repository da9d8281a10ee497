package com.dratavan.xchat_android_core.pay;

import com.dratavan.xchat_android_core.TestServer;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/**
 * The wallet through PayModel: read from the server, then lowered by what a spend the server accepted
 * cost (here a red packet), and left as it was by a spend the server refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final List<UpdateWalletInfoEvent> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        TestServer.use(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getRequestUrl());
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
    public void onWalletUpdate(UpdateWalletInfoEvent event) {
        updates.add(event);
    }

    /** The server: a wallet of 1000 gold and 50 diamonds; red packets over 500 gold are refused. */
    private MockResponse answer(HttpUrl url) {
        switch (url.encodedPath()) {
            case "/wallet/get":
                return TestServer.result(200, "", "{\"goldNum\":1000,\"diamondNum\":50}");
            case "/redpacket/dispatch":
                if (Integer.parseInt(url.queryParameter("amount")) > 500) {
                    return TestServer.result(2001, "红包金额超出上限", "null");
                }
                return TestServer.result(200, "", "null");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    @Test
    public void theWalletIsReadAndFallsAfterASpend() {
        PayModel.get().getWalletInfo().test().assertNoErrors();
        assertEquals(1000, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(50, PayModel.get().getCurrentWalletInfo().getDiamondNum(), 0);

        RedPacketModel.get().dispatchRedPacket(200, 5, "", 1).test().assertValue(result -> result.isSuccess());
        assertEquals(800, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(1, updates.size());

        RedPacketModel.get().dispatchRedPacket(600, 5, "", 1).test().assertValue(result -> !result.isSuccess());
        assertEquals(800, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(1, updates.size());
    }
}
