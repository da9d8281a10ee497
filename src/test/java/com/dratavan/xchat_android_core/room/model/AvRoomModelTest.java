/*
 * Drives a user entering a room and following its seats. setUp creates two accounts and logs in as
 * the owner to open a room through AvRoomModel. It then switches the app to the other account,
 * while a separate WJSDK client logs in as the owner, enters the room and takes seat 2. Each test
 * enters through enterRoom, which fetches the room info, stores it in AvRoomDataManager and
 * queries the seats; the tests then check AvRoomDataManager's seat map as seats change and a seat
 * is locked. Rx work runs on the calling thread, and run idles the main looper after each call so
 * posted callbacks have finished.
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.Entry;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A room for real: its owner opens it through the app's call to the server (the server stand-in,
 * which opens it on the chat-room server stand-in) and takes a seat there with a second IM client;
 * the app's user logs in (AuthModel), asks the server for the room and for its entry token, enters
 * it, and AvRoomDataManager then follows the seats.
 */
@RunWith(RobolectricTestRunner.class)
public class AvRoomModelTest {
    /**
     * One password for both accounts made in setUp.
     */
    private static final String PASSWORD = "room-password";

    /**
     * Static and advanced twice per setUp, so each test gets two phone numbers no earlier test
     * used.
     */
    private static long nextPhone = 13900081000L;

    /**
     * A second IM client, signed in as the owner, whose seat changes reach the app's user as
     * another member's.
     */
    private final WJSDK owner = new WJSDK();
    /**
     * Kept from setUp: the owner whose room is requested, and the id of that room.
     */
    private long ownerUid;
    private long roomId;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Store store = AppServer.start().store;
        String phone = String.valueOf(nextPhone++);
        String ownerPhone = String.valueOf(nextPhone++);
        store.addAccount(phone, PASSWORD);
        Store.Account ownerAccount = store.addAccount(ownerPhone, PASSWORD);
        ownerUid = ownerAccount.uid;
        AuthModel.get().reset();
        run(AuthModel.get().login(ownerPhone, PASSWORD, null, null)).assertNoErrors();
        // Opens the room as the owner; the response's data holds the room id used by the chat-room
        // calls below.
        roomId = run(AvRoomModel.get().openRoom(3, "Owner's room", null, null, null)).assertNoErrors()
                .values().get(0).getData().getRoomId();
        // The app's session then moves to the other account, which is the one that enters the
        // room.
        run(AuthModel.get().logout());
        run(AuthModel.get().login(phone, PASSWORD, null, null)).assertNoErrors();

        // The owner's IM login uses the token that the server store gave the account.
        owner.service(AuthService.class).login(ownerAccount.wjhdToken, new Answer<>());
        EnterChatRoomData enter = new EnterChatRoomData(roomId);
        enter.setToken("owner-entry");
        owner.service(ChatRoomService.class).enterChatRoom(enter, new Answer<EnterChatRoomResultData>());
        // Puts the owner on seat 2, which the tests expect to find occupied on entry.
        owner.service(ChatRoomService.class).upMic(roomId, 2, new Answer<>());
        // Idles the main looper so the IM callbacks above have run before any test starts.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Room info is set only when a test entered; quitting and then idling runs the quit's
        // callbacks.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomModel.get().quitRoom(String.valueOf(roomId));
            shadowOf(getMainLooper()).idle();
        }
        owner.service(AuthService.class).logout(new Answer<>());
        run(AuthModel.get().logout());
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /** Enters the room as the screens do: the entry, then the seats read into AvRoomDataManager. */
    private TestObserver<List<Entry<String, String>>> enterRoom() {
        RoomInfo roomInfo = run(AvRoomModel.get().requestRoomInfo(ownerUid)).assertNoErrors().values().get(0);
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
        // Entry and the seat query are chained, so seats are read only after entry succeeds, using
        // the room id the entry returned.
        return run(AvRoomModel.get().enterRoom(roomInfo, 0)
                .flatMap(data -> AvRoomModel.get().queryRoomMicInfo(data.getChatRoomInfo().getRoomId(), true)));
    }

    /**
     * Subscribes, then idles the main looper so callbacks posted there have run before the
     * observer is checked.
     */
    private static <T> TestObserver<T> run(Single<T> single) {
        TestObserver<T> observer = single.test();
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    /**
     * Gives null for a position not in the map.
     */
    private static RoomQueueInfo seat(int position) {
        return AvRoomDataManager.get().mMicQueueMemberMap.get(position);
    }

    @Test
    public void enteringARoomFillsTheSeatsFromItsQueue() {
        TestObserver<List<Entry<String, String>>> entries = enterRoom().assertNoErrors();

        List<Entry<String, String>> occupied = entries.values().get(0);
        // Only seat 2 is taken, so there is one entry, keyed by the position as text.
        assertEquals(1, occupied.size());
        assertEquals("2", occupied.get(0).key);
        // The map has 9 entries, one of them at position -1, which has no member here.
        assertEquals(9, AvRoomDataManager.get().mMicQueueMemberMap.size());
        assertEquals(ownerUid, seat(2).mChatRoomMember.getUserId());
        assertNull(seat(-1).mChatRoomMember);
        assertEquals(2, AvRoomDataManager.get().getMicPosition(ownerUid));

        // Leaving the room clears both the room info and the seat map.
        AvRoomModel.get().exitRoom(null);
        shadowOf(getMainLooper()).idle();
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
        assertEquals(0, AvRoomDataManager.get().mMicQueueMemberMap.size());
    }

    @Test
    public void aSeatChangeOfAnotherMemberReachesAvRoomDataManager() {
        enterRoom().assertNoErrors();

        // Moving the owner to seat 5 empties seat 2 and fills seat 5 in the user's map once the
        // looper idles.
        owner.service(ChatRoomService.class).upMic(roomId, 5, new Answer<>());
        shadowOf(getMainLooper()).idle();
        assertNull(seat(2).mChatRoomMember);
        assertEquals(ownerUid, seat(5).mChatRoomMember.getUserId());

        // A lock made through HomePartyModel shows up in AvRoomDataManager's lock query for seat
        // 3.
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
            // Throwing here fails the setUp or test that made the IM call, with the SDK's message;
            // success is ignored.
            throw new AssertionError(error.getErrorMsg());
        }
    }
}
