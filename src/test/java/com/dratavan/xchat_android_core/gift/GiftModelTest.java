package com.dratavan.xchat_android_core.gift;

import com.dratavan.xchat_android_core.TestServer;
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
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * A gift sent in a room through GiftModel: the sender (logged in through AuthModel, in the room on the
 * chat-room server stand-in) pays the price times the count times the receivers, and another member of
 * the room gets the gift message; a balance too short for it gives the balance error and costs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftModelTest {
    private static final String PHONE = "13900000000";
    private static final String PASSWORD = "gift-password";
    private static final int GIFT_ID = 7;
    private static final int PRICE = 10;

    private static long nextId = 82000;

    private final WJSDK other = new WJSDK();
    private final List<ChatRoomMessage> otherMessages = new ArrayList<>();
    private long uid;
    private long otherUid;
    private long roomId;
    /** The server's side of the sender's gold. */
    private long serverGold = 1000;
    private RecordedRequest lastSend;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        long id = nextId += 10;
        uid = id + 1;
        otherUid = id + 2;
        roomId = id;
        ChatRoomServer.get().addAccount("wj-" + uid, uid, "Sender", "", null);
        ChatRoomServer.get().addAccount("wj-" + otherUid, otherUid, "Other", "", null);
        ChatRoomServer.get().openRoom(roomId, -1, 7, null);
        TestServer.use(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        AuthModel.get().reset();
        run(AuthModel.get().login(PHONE, PASSWORD, null, null)).assertNoErrors();
        enter(WJSDK.getService(ChatRoomService.class));

        other.service(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        other.service(ChatRoomServiceObserver.class).observeReceiveMessage(otherMessages::add, true);
        Answer<String> login = new Answer<>();
        other.service(AuthService.class).login("wj-" + otherUid, login);
        login.ok();
        enter(other.service(ChatRoomService.class));

        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(roomId);
        roomInfo.setUid(uid);
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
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

    /** The app server: the account, the wallet, the room's gift list, and sending (refused with 2103 when the gold is short). */
    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/oauth/token":
                if (EncryptUtil.encrypt(PASSWORD).equals(url.queryParameter("password"))) {
                    return TestServer.result(200, "", "{\"uid\":" + uid + ",\"access_token\":\"access-" + uid
                            + "\",\"netEaseToken\":\"nim-" + uid + "\",\"wjhdToken\":\"wj-" + uid + "\"}");
                }
                return TestServer.result(3001, "账号或密码错误", "null");
            case "/oauth/ticket":
                return TestServer.result(200, "", "{\"tickets\":[{\"ticket\":\"ticket-" + uid + "\"}]}");
            case "/acc/logout":
                return TestServer.result(200, "", "null");
            case "/wallet/get":
                return TestServer.result(200, "", "{\"goldNum\":" + serverGold + ",\"diamondNum\":0}");
            case "/gift/list":
                return TestServer.result(200, "", "[{\"giftId\":" + GIFT_ID + ",\"giftName\":\"Rose\",\"giftType\":2,\"goldPrice\":"
                        + PRICE + ",\"consumeType\":1}]");
            case "/gift/room/send":
                lastSend = request;
                String[] targets = url.queryParameter("targetUids").split(",");
                int giftNum = Integer.parseInt(url.queryParameter("giftNum"));
                long cost = (long) PRICE * giftNum * targets.length;
                if (cost > serverGold) {
                    return TestServer.result(2103, "余额不足", "null");
                }
                serverGold -= cost;
                StringBuilder users = new StringBuilder();
                for (String target : targets) {
                    users.append(users.length() == 0 ? "" : ",").append("{\"uid\":").append(target).append(",\"nick\":\"u").append(target).append("\"}");
                }
                return TestServer.result(200, "", "{\"uid\":" + uid + ",\"nick\":\"Sender\",\"giftId\":" + GIFT_ID
                        + ",\"giftNum\":" + giftNum + ",\"targetUsers\":[" + users + "]}");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    @Test
    public void aGiftCostsPriceTimesCountTimesReceiversAndAShortBalanceIsRefused() {
        GiftInfo rose = GiftModel.get().findGiftInfoById(GIFT_ID);
        List<Long> receivers = Arrays.asList(otherUid, otherUid + 100);

        run(GiftModel.get().sendRoomGift(rose, receivers, 3, null, false, false)).assertNoErrors().assertValueCount(1);
        assertEquals(1000 - PRICE * 3 * 2, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(otherUid + "," + (otherUid + 100), lastSend.getRequestUrl().queryParameter("targetUids"));
        ChatRoomMessage received = otherMessages.get(otherMessages.size() - 1);
        assertEquals(MsgTypeEnum.custom, received.getMsgType());
        GiftMultiReceiverInfo info = ((GiftBatchAttachment) received.getAttachment()).getGiftMultiReceiverInfo();
        assertEquals(uid, info.getUid());
        assertEquals(3, info.getGiftNum());
        assertEquals(2, info.getTargetUsers().size());
        assertEquals(PRICE, info.getGift().getGoldPrice());

        int messages = otherMessages.size();
        run(GiftModel.get().sendRoomGift(rose, receivers, 50, null, false, false))
                .assertError(BalanceNotEnoughExeption.class);
        assertEquals(1000 - PRICE * 3 * 2, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
        assertEquals(messages, otherMessages.size());
    }

    /** Subscribes, lets the IM callbacks (on the main looper) come, and hands back the observer. */
    private static <T> TestObserver<T> run(Single<T> single) {
        TestObserver<T> observer = single.test();
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    private void enter(ChatRoomService service) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setToken("room-token");
        Answer<EnterChatRoomResultData> entered = new Answer<>();
        service.enterChatRoom(data, entered);
        assertEquals(roomId, entered.ok().getChatRoomInfo().getRoomId());
    }
}
