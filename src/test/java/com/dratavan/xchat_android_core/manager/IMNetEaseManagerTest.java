/*
 * Tests how IMNetEaseManager forwards chat-room traffic. The app's static WJSDK client and a
 * second client log in to the chat-room server and enter one room. What the second client sends is
 * then read from the manager's message flowable and room event observable. A text and a room tip
 * reach the public-screen list. A popular-value attachment stays off the screen, updates
 * AvRoomDataManager's value and emits a room event. The subscriptions are made before entering and
 * cleared in leave, and every SDK call goes through call(), which idles the main looper and fails
 * on a refused call.
 */
package com.dratavan.xchat_android_core.manager;

import android.os.Looper;

import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachParser;
import com.dratavan.xchat_android_core.im.custom.bean.RoomPopularValueAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.message.MsgService;
import com.evveza.im.server.ChatRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's client is in a room with another member (a second SDK client); what the other sends
 * reaches the app's listeners through IMNetEaseManager: the public-screen message stream and the
 * room event stream.
 */
@RunWith(RobolectricTestRunner.class)
public class IMNetEaseManagerTest {
    /**
     * Runs computation work at once on the calling thread, as a trampoline would, but its delayed and
     * periodic work later on another thread, so a timer that a screen left by an earlier test starts
     * can't hold the test's thread for good.
     */
    private static final Scheduler IMMEDIATE = Schedulers.from(Runnable::run);


    /**
     * Stepped by 10 per test; the room takes id, the app's account id + 1 and the other's id + 2,
     * e.g. 52010, 52011 and 52012 in the first test.
     */
    private static long nextId = 52000;

    private final WJSDK other = new WJSDK();
    private final List<ChatRoomMessage> screen = new ArrayList<>();
    private final List<RoomEvent> events = new ArrayList<>();
    /**
     * Holds both subscriptions so leave can drop them before logging out, and this instance's
     * lists stop growing.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private long roomId;
    private long otherUid;

    @Before
    public void bothInOneRoom() {
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> IMMEDIATE);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());

        long id = nextId += 10;
        roomId = id;
        otherUid = id + 2;
        ChatRoomServer server = ChatRoomServer.get();
        // The login tokens "me-" + id and "other-" + id are the ones the two logins below pass.
        server.addAccount("me-" + id, id + 1, "Me", "m.png", null);
        server.addAccount("other-" + id, otherUid, "Other", "o.png", null);
        server.openRoom(roomId, -1, 7, null);
        // Both clients get the app's parser, so custom attachments are built as the app's classes
        // on either side.
        WJSDK.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        other.service(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        call(cb -> WJSDK.getService(AuthService.class).login("me-" + id, cb));
        call(cb -> other.service(AuthService.class).login("other-" + id, cb));

        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(roomId);
        // Only the room id is set on the current room info; leave clears it again.
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
        // Subscribing before entering the room means nothing sent once both clients are in can be
        // missed.
        disposables.add(IMNetEaseManager.get().getChatRoomMsgFlowable().subscribe(screen::add));
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable().subscribe(events::add));
        EnterChatRoomData enter = new EnterChatRoomData(roomId);
        enter.setToken("room-token");
        call(cb -> WJSDK.getService(ChatRoomService.class).enterChatRoom(enter, cb));
        // The same EnterChatRoomData and token serve both clients.
        call(cb -> other.service(ChatRoomService.class).enterChatRoom(enter, cb));
    }

    @After
    public void leave() {
        disposables.clear();
        AvRoomDataManager.get().mCurrentRoomInfo = null;
        call(cb -> WJSDK.getService(AuthService.class).logout(cb));
        call(cb -> other.service(AuthService.class).logout(cb));
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aMessageOfTheRoomReachesTheScreenAndARoomEventItsListeners() {
        call(cb -> other.service(ChatRoomService.class).sendMessage(
                ChatRoomMessageBuilder.createTextMessage(roomId, "hello"), cb));
        // call has already idled the looper, so the text is on the screen list, from the other
        // client's uid.
        assertEquals("hello", last(screen).getText());
        assertEquals(otherUid, last(screen).getFrom());

        // 2/21 is the pair the parser maps to RoomTipAttachment; the target, otherUid - 1, is the
        // app's own uid, id + 1.
        RoomTipAttachment tip = new RoomTipAttachment(2, 21);
        tip.setNick("Other");
        tip.setTargetUid(otherUid - 1);
        call(cb -> other.service(ChatRoomService.class).sendMessage(
                ChatRoomMessageBuilder.createCustomMessage(roomId, tip), cb));
        RoomTipAttachment received = (RoomTipAttachment) last(screen).getAttachment();
        assertEquals("Other", received.getNick());
        assertEquals(otherUid - 1, received.getTargetUid());

        // The screen size is noted so the next check can show the popular value adds nothing to
        // it.
        int shown = screen.size();
        // 89/891 is the pair the parser maps to RoomPopularValueAttachment.
        RoomPopularValueAttachment popular = new RoomPopularValueAttachment(89, 891);
        popular.value = 120;
        call(cb -> other.service(ChatRoomService.class).sendMessage(
                ChatRoomMessageBuilder.createCustomMessage(roomId, popular), cb));
        assertEquals(shown, screen.size());
        assertEquals(120, AvRoomDataManager.get().value);
        // The last room event carries the attachment with the value sent, 120.
        RoomEvent event = last(events);
        assertEquals(62, event.getEvent());
        assertEquals(120, event.getRoomPopularValueAttachment().value);
    }

    private static <T> T last(List<T> list) {
        // Fails with an assertion rather than an index error when nothing arrived.
        assertTrue(!list.isEmpty());
        return list.get(list.size() - 1);
    }

    /**
     * The raw CallBack lets one interface wrap SDK calls whose callbacks differ in result type.
     */
    private interface Call {
        @SuppressWarnings("rawtypes")
        void run(CallBack callBack);
    }

    /** Makes the call, lets the main thread deliver its answer and what it caused, and wants success. */
    private static void call(Call call) {
        // Slot 0 marks success and slot 1 keeps the error; an array lets the anonymous callback
        // write to them.
        Object[] answer = new Object[2];
        call.run(new CallBack<Object, ErrorResult>() {
            @Override
            public void onSuccess(Object param) {
                answer[0] = Boolean.TRUE;
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                answer[1] = errorResult;
            }
        });
        // The SDK answers on the main looper, so idling it delivers the answer and anything it set
        // off, such as received messages, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No success after idling counts as a refusal, including a call that never answered; the
        // error, if any, goes into the message.
        if (answer[0] == null) {
            throw new AssertionError("refused: " + answer[1]);
        }
    }
}
