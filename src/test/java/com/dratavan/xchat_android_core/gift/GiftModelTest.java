/*
 * Tests a room gift sent through GiftModel while the app's chat-room client and a second WJSDK
 * client are in one room. The sender's balance drops by price times count times receivers, both in
 * PayModel and on the server. The server records one gift send per receiver, and the other client
 * gets a custom batch gift message. A second send costing more than what is left must fail with
 * BalanceNotEnoughExeption and change neither wallet nor messages. setUp builds the scene in
 * order: accounts and balance, room, sender login and entry, the other client's parser, observer,
 * login and entry, then the current room, wallet and gift list.
 */
package com.dratavan.xchat_android_core.gift;

import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachParser;
import com.dratavan.xchat_android_core.im.custom.bean.GiftBatchAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.evveza.im.Answer;
import com.evveza.im.WJSDK;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.evveza.im.business.message.MsgService;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.server.ChatRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gift sent in a room through GiftModel: the sender (logged in through AuthModel, in the room on the
 * chat-room server stand-in) pays the price times the count times the receivers, and another member of
 * the room gets the gift message; a balance too short for it gives the balance error and costs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftModelTest {
    /**
     * Runs computation work at once on the calling thread, as a trampoline would, but its delayed and
     * periodic work later on another thread, so a timer that a screen left by an earlier test starts
     * can't hold the test's thread for good.
     */
    private static final Scheduler IMMEDIATE = Schedulers.from(Runnable::run);

    private static final String PASSWORD = "gift-password";

    /**
     * Bumped for each of the three accounts per test and appended to a fixed prefix, so phone
     * numbers don't repeat within the run.
     */
    private static int nextPhone = 1000;

    /**
     * A second SDK client, separate from the static WJSDK services, acting as another member of
     * the room.
     */
    private final WJSDK other = new WJSDK();
    /**
     * Filled by the other client's receive-message observer registered in setUp.
     */
    private final List<ChatRoomMessage> otherMessages = new ArrayList<>();
    private Store store;
    private long uid;
    private long otherUid;
    private long thirdUid;
    private long roomId;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Computation work goes to IMMEDIATE as well, so what is scheduled there without delay
        // finishes before run returns.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> IMMEDIATE);
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        store = AppServer.start().store;
        Store.Account sender = store.addAccount("1392000" + nextPhone++, PASSWORD);
        Store.Account otherAccount = store.addAccount("1392000" + nextPhone++, PASSWORD);
        uid = sender.uid;
        otherUid = otherAccount.uid;
        thirdUid = store.addAccount("1392000" + nextPhone++, PASSWORD).uid;
        // 1000 gold covers the first send and lets the second send be sized to exceed what is
        // left.
        store.wallet(uid).goldNum = 1000;
        roomId = store.newId();
        ChatRoomServer.get().openRoom(roomId, -1, 7, null);
        AuthModel.get().reset();
        run(AuthModel.get().login(sender.phone, PASSWORD, null, null)).assertNoErrors();
        // The sender enters the room through the static WJSDK service before the other client
        // joins.
        enter(WJSDK.getService(ChatRoomService.class));

        // The other client gets the app's parser before any message arrives, so the incoming gift
        // is built as the app's attachment class that the test casts to GiftBatchAttachment.
        other.service(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        other.service(ChatRoomServiceObserver.class).observeReceiveMessage(otherMessages::add, true);
        Answer<String> login = new Answer<>();
        // The second client logs in with the token the store issued for the other account.
        other.service(AuthService.class).login(otherAccount.wjhdToken, login);
        login.ok();
        enter(other.service(ChatRoomService.class));

        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(roomId);
        roomInfo.setUid(uid);
        // The current room is set by hand with the sender as its uid; tearDown sets it back to
        // null so later tests see no room.
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
        // Loading the wallet and gift list first gives PayModel a current balance and GiftModel
        // the gifts that getGiftInfosByType reads in the test.
        run(PayModel.get().getWalletInfo()).assertNoErrors();
        run(GiftModel.get().refreshGiftList(String.valueOf(uid))).assertNoErrors();
    }

    @After
    public void tearDown() {
        AvRoomDataManager.get().mCurrentRoomInfo = null;
        Answer<String> logout = new Answer<>();
        other.service(AuthService.class).logout(logout);
        logout.ok();
        run(AuthModel.get().logout());
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void aGiftCostsPriceTimesCountTimesReceiversAndAShortBalanceIsRefused() {
        // The first gift of type 2 is used as given; its price drives every expected number below.
        GiftInfo rose = GiftModel.get().getGiftInfosByType(String.valueOf(uid), 2).get(0);
        int price = rose.getGoldPrice();
        List<Long> receivers = Arrays.asList(otherUid, thirdUid);

        run(GiftModel.get().sendRoomGift(rose, receivers, 3, null, false, false)).assertNoErrors().assertValueCount(1);
        // Three of each for two receivers: with a price of 10 the balance becomes 1000 - 10*3*2 =
        // 940, both in the client's wallet and in the store's.
        assertEquals(1000 - price * 3 * 2, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(1000 - price * 3 * 2, store.wallet(uid).goldNum, 0);
        // The last two gift sends the store recorded are one per receiver, in the order of the
        // receivers list.
        int sends = store.giftSends.size();
        assertEquals(otherUid, store.giftSends.get(sends - 2).targetUid);
        assertEquals(thirdUid, store.giftSends.get(sends - 1).targetUid);
        // The newest message the other client saw is the gift, as a custom message whose batch
        // attachment repeats sender, count, receivers and price.
        ChatRoomMessage received = otherMessages.get(otherMessages.size() - 1);
        assertEquals(MsgTypeEnum.custom, received.getMsgType());
        GiftMultiReceiverInfo info = ((GiftBatchAttachment) received.getAttachment()).getGiftMultiReceiverInfo();
        assertEquals(uid, info.getUid());
        assertEquals(3, info.getGiftNum());
        assertEquals(2, info.getTargetUsers().size());
        assertEquals(price, info.getGift().getGoldPrice());

        int messages = otherMessages.size();
        // With a price of 10 this asks for 100 roses to each of two receivers, 2000 gold against
        // the 940 left, so the send is refused.
        run(GiftModel.get().sendRoomGift(rose, receivers, 1000 / price, null, false, false))
                .assertError(BalanceNotEnoughExeption.class);
        assertEquals(1000 - price * 3 * 2, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(1000 - price * 3 * 2, store.wallet(uid).goldNum, 0);
        // No new message reached the other client, so a refused send posts nothing to the room.
        assertEquals(messages, otherMessages.size());
    }

    /** Subscribes, lets the IM callbacks (on the main looper) come, and hands back the observer. */
    private static <T> TestObserver<T> run(Single<T> single) {
        TestObserver<T> observer = single.test();
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    private void enter(ChatRoomService service) {
        // Both clients enter with the same room token; the returned room id must match the one
        // opened.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setToken("room-token");
        Answer<EnterChatRoomResultData> entered = new Answer<>();
        service.enterChatRoom(data, entered);
        assertEquals(roomId, entered.ok().getChatRoomInfo().getRoomId());
    }
}
