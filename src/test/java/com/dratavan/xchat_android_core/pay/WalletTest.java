/*
 * Checks PayModel's cached wallet against the test server. setUp creates a fresh account with 1000
 * gold and 50 diamonds, logs in through AuthModel and registers for UpdateWalletInfoEvent. The
 * test reads the wallet, sends one red packet the balance covers and one it doesn't, and checks
 * the cached gold and the number of events after each. Rx main-thread and io work run on the
 * calling thread, so each call has finished when test() returns.
 */
package com.dratavan.xchat_android_core.pay;

import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet through PayModel: read from the server, then lowered by what a spend the server accepted
 * cost (here a red packet), and left as it was by a spend the server refused (more than the balance).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Static so each test in the run gets a new phone number and so a new account, e.g.
     * 13710001000 and then 13710001001.
     */
    private static int nextPhone = 1000;

    /**
     * Every UpdateWalletInfoEvent posted while registered, in order; JUnit makes a new instance
     * for each test, so the list starts empty each time.
     */
    private final List<UpdateWalletInfoEvent> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Store store = AppServer.start().store;
        Store.Account account = store.addAccount("1371000" + nextPhone++, "wallet-password");
        // The server's wallet is set directly, so the starting balance is known without any
        // purchase.
        store.wallet(account.uid).goldNum = 1000;
        store.wallet(account.uid).diamondNum = 50;
        AuthModel.get().reset();
        AuthModel.get().login(account.phone, "wallet-password", null, null).test().assertNoErrors();
        // Runs the work that login posted to the main looper, which Robolectric holds until the
        // looper is idled.
        shadowOf(getMainLooper()).idle();
        // Registered last, so only events posted after setUp are counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The result of logout is not checked; idling the looper afterwards runs what it posted.
        AuthModel.get().logout().test();
        shadowOf(getMainLooper()).idle();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onWalletUpdate(UpdateWalletInfoEvent event) {
        updates.add(event);
    }

    @Test
    public void theWalletIsReadAndFallsAfterASpend() {
        PayModel.get().getWalletInfo().test().assertNoErrors();
        assertEquals(1000, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(50, PayModel.get().getCurrentWalletInfo().getDiamondNum(), 0);

        // 200 gold in 5 packets is accepted, so the cached gold falls from 1000 to 800 and exactly
        // one wallet update is posted.
        RedPacketModel.get().dispatchRedPacket(200, 5, "", 2).test().assertValue(result -> result.isSuccess());
        assertEquals(800, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(1, updates.size());

        // 900 is more than the 800 left, so the server refuses; the cached gold and the event
        // count stay as they were.
        RedPacketModel.get().dispatchRedPacket(900, 5, "", 2).test().assertValue(result -> !result.isSuccess());
        assertEquals(800, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(1, updates.size());
        // Reading again from the server shows the refused spend took nothing there either.
        PayModel.get().getWalletInfo().test().assertNoErrors();
        assertEquals(800, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
    }
}
