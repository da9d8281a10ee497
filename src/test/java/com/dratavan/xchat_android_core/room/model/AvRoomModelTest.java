package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.Entry;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.evveza.im.server.ChatRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * A room for real: the app's user logs in (AuthModel), asks the server (the test server) for the
 * chat room's entry token and enters it on the chat-room server stand-in, where the room's owner
 * (a second IM client) already sits on a seat; AvRoomDataManager then follows the seats.
 */
@RunWith(RobolectricTestRunner.class)
public class AvRoomModelTest {
    private static final String PHONE = "13900000000";
    private static final String PASSWORD = "room-password";

    private static long nextId = 81000;

    private final WJSDK owner = new WJSDK();
    private long uid;
    private long ownerUid;
    private long roomId;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        long id = nextId += 10;
        uid = id + 1;
        ownerUid = id + 2;
        roomId = id + 3;
        ChatRoomServer.get().addAccount("wj-" + uid, uid, "Me", "me.png", null);
        ChatRoomServer.get().addAccount("owner-" + id, ownerUid, "Owner", "owner.png", null);
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", ownerUid);
        ext.put("title", "Owner's room");
        ChatRoomServer.get().openRoom(roomId, -1, 7, ext);
        TestServer.use(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getRequestUrl(), request.getBody().readUtf8());
            }
        });
        AuthModel.get().reset();
        run(AuthModel.get().login(PHONE, PASSWORD, null, null)).assertNoErrors();

        owner.service(AuthService.class).login("owner-" + id, new Answer<>());
        EnterChatRoomData enter = new EnterChatRoomData(roomId);
        enter.setToken("owner-entry");
        owner.service(ChatRoomService.class).enterChatRoom(enter, new Answer<EnterChatRoomResultData>());
        owner.service(ChatRoomService.class).upMic(roomId, 2, new Answer<>());
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomModel.get().quitRoom(String.valueOf(roomId));
            shadowOf(getMainLooper()).idle();
        }
        owner.service(AuthService.class).logout(new Answer<>());
        run(AuthModel.get().logout());
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /** The app server: the account's login, and the chat room's entry token for a known room. */
    private MockResponse answer(HttpUrl url, String form) {
        switch (url.encodedPath()) {
            case "/oauth/token":
                if (PHONE.equals(url.queryParameter("phone")) && EncryptUtil.encrypt(PASSWORD).equals(url.queryParameter("password"))) {
                    return TestServer.result(200, "", "{\"uid\":" + uid + ",\"access_token\":\"access-" + uid
                            + "\",\"netEaseToken\":\"nim-" + uid + "\",\"wjhdToken\":\"wj-" + uid + "\"}");
                }
                return TestServer.result(3001, "账号或密码错误", "null");
            case "/oauth/ticket":
                return TestServer.result(200, "", "{\"tickets\":[{\"ticket\":\"ticket-" + uid + "\"}]}");
            case "/room/apply":
                if (form.contains("roomUid=" + roomId)) {
                    return TestServer.result(200, "", "\"entry-" + uid + "\"");
                }
                return TestServer.result(404, "房间不存在", "null");
            case "/acc/logout":
                return TestServer.result(200, "", "null");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** Enters the room as the screens do: the entry, then the seats read into AvRoomDataManager. */
    private TestObserver<List<Entry<String, String>>> enterRoom() {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setUid(ownerUid);
        roomInfo.setRoomId(roomId);
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
        return run(AvRoomModel.get().enterRoom(roomInfo, 0)
                .flatMap(data -> AvRoomModel.get().queryRoomMicInfo(data.getChatRoomInfo().getRoomId(), true)));
    }

    private static <T> TestObserver<T> run(Single<T> single) {
        TestObserver<T> observer = single.test();
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    private static RoomQueueInfo seat(int position) {
        return AvRoomDataManager.get().mMicQueueMemberMap.get(position);
    }

    @Test
    public void enteringARoomFillsTheSeatsFromItsQueue() {
        TestObserver<List<Entry<String, String>>> entries = enterRoom().assertNoErrors();

        List<Entry<String, String>> occupied = entries.values().get(0);
        assertEquals(1, occupied.size());
        assertEquals("2", occupied.get(0).key);
        assertEquals(9, AvRoomDataManager.get().mMicQueueMemberMap.size());
        assertEquals(ownerUid, seat(2).mChatRoomMember.getUserId());
        assertNull(seat(-1).mChatRoomMember);
        assertEquals(2, AvRoomDataManager.get().getMicPosition(ownerUid));

        AvRoomModel.get().exitRoom(null);
        shadowOf(getMainLooper()).idle();
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
        assertEquals(0, AvRoomDataManager.get().mMicQueueMemberMap.size());
    }

    @Test
    public void aSeatChangeOfAnotherMemberReachesAvRoomDataManager() {
        enterRoom().assertNoErrors();

        owner.service(ChatRoomService.class).upMic(roomId, 5, new Answer<>());
        shadowOf(getMainLooper()).idle();
        assertNull(seat(2).mChatRoomMember);
        assertEquals(ownerUid, seat(5).mChatRoomMember.getUserId());

        run(new HomePartyModel().lockMicroPhone(3, ownerUid)).assertNoErrors();
        assertTrue(AvRoomDataManager.get().queryMicLockByPosition(3));
    }

    /** The IM SDK's answer, ignored. */
    private static class Answer<T> implements CallBack<T, ErrorResult> {
        @Override
        public void onSuccess(T data) {
        }

        @Override
        public void onFail(ErrorResult error) {
            throw new AssertionError(error.getErrorMsg());
        }
    }
}
