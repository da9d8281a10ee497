/*
 * Drives two logged-in accounts through the chat-room SDK against ChatRoomServer and checks what
 * each sees of the other's actions: messages, mute, seats, kicks and role queries. Before each
 * test it draws a new room id and two uids from a static counter and adds both accounts to the
 * server. It then registers message observers and a custom attachment parser on both clients, and
 * both accounts log in and enter. After each test both log out. Each SDK call answers through an
 * Answer, whose ok() or refused() runs the main looper first, so callbacks and observer deliveries
 * have landed in aliceMessages and bobMessages before they are read.
 */
package com.evveza.im;

import android.os.Looper;

import com.evveza.im.business.Observer;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.constant.ChatRoomMemberType;
import com.evveza.im.business.chatroom.constant.ChatRoomNotifyType;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.constant.MicroPositionStatus;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberOption;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.evveza.im.business.chatroom.entity.MicroInfo;
import com.evveza.im.business.message.MsgService;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.entity.MsgAttachment;
import com.evveza.im.server.ChatRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two accounts in one room, each through its own SDK client of this process: the app's
 * (WJSDK.getService) for Alice and a second WJSDK for Bob, both on the in-process chat-room server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomServiceTest {

    /** A member type value of the app's (the SDK passes roles through). */
    private static final int OWNER = 1;

    /**
     * Static, so all test instances in one run draw from one counter. Each test takes a fresh
     * block of ten ids, so tests never share a room id or uid.
     */
    private static long nextId = 1000;

    private final ChatRoomServer server = ChatRoomServer.get();
    /**
     * A client separate from the one reached through static WJSDK.getService, so Bob holds his own
     * login at the same time as Alice.
     */
    private final WJSDK bob = new WJSDK();
    private final List<ChatRoomMessage> aliceMessages = new ArrayList<>();
    private final List<ChatRoomMessage> bobMessages = new ArrayList<>();
    /**
     * Kept as one instance so logOut can pass the same observer back to observeReceiveMessage with
     * false to unregister it.
     */
    private final Observer<ChatRoomMessage> aliceObserver = aliceMessages::add;
    private long roomId;
    private long aliceUid;
    private long bobUid;

    /** A custom attachment that is its JSON. */
    private static class TextAttachment implements MsgAttachment {
        final String json;

        TextAttachment(String json) {
            this.json = json;
        }

        /**
         * Ignores send and returns the stored JSON. The parsers registered in bothEnterOneRoom
         * rebuild a TextAttachment from the received bytes decoded as UTF-8, so Bob reads the same
         * json that Alice sent.
         */
        @Override
        public String toJson(boolean send) {
            return json;
        }
    }

    @Before
    public void bothEnterOneRoom() {
        // Adds 10 to the counter and uses the new value: the first test gets room 1010, Alice 1011
        // and Bob 1012; the next test gets 1020, 1021 and 1022.
        long id = nextId += 10;
        roomId = id;
        aliceUid = id + 1;
        bobUid = id + 2;
        // The account names carry the id, so each test logs in as accounts the server has not seen
        // before.
        server.addAccount("alice-" + id, aliceUid, "Alice", "a.png", null);
        server.addAccount("bob-" + id, bobUid, "Bob", "b.png", null);
        server.openRoom(roomId, -1, 7, null);

        // Observers and parsers are registered before login and enter, so the notifications caused
        // by entering are recorded too.
        WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(aliceObserver, true);
        bob.service(ChatRoomServiceObserver.class).observeReceiveMessage(bobMessages::add, true);
        WJSDK.getService(MsgService.class).registerCustomAttachmentParser(data -> new TextAttachment(new String(data, StandardCharsets.UTF_8)));
        bob.service(MsgService.class).registerCustomAttachmentParser(data -> new TextAttachment(new String(data, StandardCharsets.UTF_8)));

        Answer<String> login = new Answer<>();
        WJSDK.getService(AuthService.class).login("alice-" + id, login);
        // Login answers with the account's uid as a decimal string.
        assertEquals(String.valueOf(aliceUid), login.ok());
        login = new Answer<>();
        bob.service(AuthService.class).login("bob-" + id, login);
        login.ok();
        // Alice enters before Bob, so Bob's entry reaches her as a notification.
        enter(alice());
        enter(bob());
    }

    @After
    public void logOut() {
        // Only Alice's observer is removed. Bob's belongs to his own client, created anew for each
        // test.
        WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(aliceObserver, false);
        Answer<String> logout = new Answer<>();
        WJSDK.getService(AuthService.class).logout(logout);
        logout.ok();
        logout = new Answer<>();
        bob.service(AuthService.class).logout(logout);
        logout.ok();
    }

    @Test
    public void messagesReachTheOtherMemberAndAMutedMemberCannotSend() {
        // Bob's ENTER is the second message Alice received, not the first.
        assertEquals(ChatRoomNotifyType.ENTER, aliceMessages.get(1).getNotification().getNotifyType());
        assertEquals(bobUid, aliceMessages.get(1).getNotification().getSource().getUserId());

        ChatRoomMessage text = ChatRoomMessageBuilder.createTextMessage(roomId, "hello");
        Map<String, String> localExt = new HashMap<>();
        localExt.put("userInfo", "{\"nick\":\"Alice\"}");
        // The local extension set on the sent message reaches Bob as getCustomInfo, as checked
        // below.
        text.setLocalExt(localExt);
        send(alice(), text).ok();
        // sendMessage fills in the sender on the very message object passed to it.
        assertEquals(aliceUid, text.getFrom());
        ChatRoomMessage received = last(bobMessages);
        assertEquals(MsgTypeEnum.text, received.getMsgType());
        assertEquals("hello", received.getText());
        assertEquals(aliceUid, received.getFrom());
        assertEquals(roomId, received.getSessionId());
        assertEquals(localExt, received.getCustomInfo());

        send(alice(), ChatRoomMessageBuilder.createCustomMessage(roomId, new TextAttachment("{\"first\":8}"))).ok();
        received = last(bobMessages);
        assertEquals(MsgTypeEnum.custom, received.getMsgType());
        assertEquals("{\"first\":8}", ((TextAttachment) received.getAttachment()).json);
        // Every message Alice recorded is a notification: her own text and custom messages are not
        // delivered back to her observer.
        for (ChatRoomMessage own : aliceMessages) {
            assertEquals(MsgTypeEnum.notification, own.getMsgType());
        }

        ChatRoomMemberOption option = new ChatRoomMemberOption(roomId, bobUid);
        option.setEnable(true);
        Answer<Void> mute = new Answer<>();
        alice().markChatRoomMuted(option, 600, mute);
        mute.ok();
        // Bob hears of his own mute as ADD_MUTE, with himself marked muted as the first target.
        assertEquals(ChatRoomNotifyType.ADD_MUTE, last(bobMessages).getNotification().getNotifyType());
        assertTrue(last(bobMessages).getNotification().getTargets().get(0).isMuted());
        int before = aliceMessages.size();
        // A muted member's send is refused with error code 200100017. Nothing reaches Alice, so
        // her count is unchanged.
        assertEquals(200100017, send(bob(), ChatRoomMessageBuilder.createTextMessage(roomId, "hi")).refused().getErrorCode());
        assertEquals(before, aliceMessages.size());
    }

    @Test
    public void aSeatTakenByOneIsSeenByTheOther() {
        Answer<Void> up = new Answer<>();
        alice().upMic(roomId, 3, up);
        up.ok();
        ChatRoomMessage notice = last(bobMessages);
        assertEquals(ChatRoomNotifyType.MICRO_MEMBER_CHANGE, notice.getNotification().getNotifyType());
        assertEquals(3, notice.getNotification().getMicros().get(0).getPosition());
        assertEquals(aliceUid, notice.getNotification().getMicros().get(0).getChatRoomMember().getUserId());
        List<MicroInfo> micros = micros(bob());
        // The seat list has nine entries, and a seat's list index is its position plus one: seat 3
        // is at index 4, and seat 0 is at index 1 in the kick test.
        assertEquals(9, micros.size());
        assertEquals(aliceUid, micros.get(4).getChatRoomMember().getUserId());

        Answer<List<MicroInfo>> lock = new Answer<>();
        alice().updateMicPosition(roomId, 3, MicroPositionStatus.LOCK, lock);
        lock.ok();
        // Locking a seat that a member sits in is announced as MICRO_STATUS_CHANGE, carrying the
        // LOCK value.
        assertEquals(ChatRoomNotifyType.MICRO_STATUS_CHANGE, last(bobMessages).getNotification().getNotifyType());
        assertEquals(MicroPositionStatus.LOCK.getValue(), last(bobMessages).getNotification().getMicros().get(0).getPositionStatus());

        Answer<Void> down = new Answer<>();
        bob().downMic(roomId, 3, down);
        // Bob cannot take Alice off her seat with downMic. kickChatRoomMic on the same seat
        // succeeds, and Alice then sees it with no member.
        down.refused();
        Answer<Void> kick = new Answer<>();
        bob().kickChatRoomMic(roomId, aliceUid, 3, kick);
        kick.ok();
        assertNull(last(aliceMessages).getNotification().getMicros().get(0).getChatRoomMember());
    }

    @Test
    public void aKickedMemberIsToldAndLeavesTheMemberList() {
        List<ChatRoomKickOutEvent> kicks = new ArrayList<>();
        // Registered before the kick so the kick-out event is caught. Bob first takes seat 0 so
        // the test can check that the kick also frees his seat.
        bob.service(ChatRoomServiceObserver.class).observeKickOutEvent(kicks::add, true);
        Answer<Void> up = new Answer<>();
        bob().upMic(roomId, 0, up);
        up.ok();

        ChatRoomMemberOption option = new ChatRoomMemberOption(roomId, bobUid);
        // The notify extension passed with the kick reaches Bob unchanged as the event's remote
        // extension.
        option.setNotifyExt(Collections.singletonMap("handleUid", String.valueOf(aliceUid)));
        Answer<Void> kick = new Answer<>();
        alice().kickMember(option, 0, kick);
        kick.ok();

        assertEquals(1, kicks.size());
        assertEquals(roomId, kicks.get(0).getRoomId());
        assertEquals(ChatRoomKickOutReason.KICK_OUT_BY_PERSON, kicks.get(0).getReason());
        assertEquals(String.valueOf(aliceUid), kicks.get(0).getRemoteExt().get("handleUid"));
        assertEquals(ChatRoomNotifyType.EXIT, last(aliceMessages).getNotification().getNotifyType());
        // Seat 0, at index 1, is empty once Bob is kicked.
        assertNull(micros(alice()).get(1).getChatRoomMember());
        Answer<List<ChatRoomMemberWrapper>> members = new Answer<>();
        alice().fetchRoomMembersByType(roomId, ChatRoomMemberType.NORMAL, 0, 10, false, FetchSortType.ASC, members);
        // Alice is the only NORMAL member left. Calling ok() a second time idles the looper again
        // and returns the same stored list.
        assertEquals(1, members.ok().size());
        assertEquals(aliceUid, members.ok().get(0).getChatRoomMember().getUserId());
        // A kicked member can no longer send to the room.
        send(bob(), ChatRoomMessageBuilder.createTextMessage(roomId, "back")).refused();
    }

    @Test
    public void fetchByRoleAnswersOnlyThatRoleAndKeepsItAfterLeaving() throws Exception {
        // setRole acts on the server directly, with no Answer to run the looper, so the looper is
        // idled by hand to deliver MEMBER_ROLE_UPDATE to Bob.
        server.setRole(roomId, aliceUid, OWNER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChatRoomNotifyType.MEMBER_ROLE_UPDATE, last(bobMessages).getNotification().getNotifyType());

        List<ChatRoomMemberWrapper> owners = owners(false);
        assertEquals(1, owners.size());
        assertEquals(aliceUid, owners.get(0).getChatRoomMember().getUserId());
        assertEquals(OWNER, owners.get(0).getChatRoomMember().getRole());

        Answer<String> exit = new Answer<>();
        alice().exitChatRoom(roomId, exit);
        exit.ok();
        // After Alice exits, the role query still lists her as owner; only the query with
        // onlineOnly true leaves her out.
        assertEquals(1, owners(false).size());
        assertEquals(0, owners(true).size());
    }

    /**
     * Bob's query for members with the OWNER role; onlineOnly decides whether a member who has
     * left still counts.
     */
    private List<ChatRoomMemberWrapper> owners(boolean onlineOnly) {
        Answer<List<ChatRoomMemberWrapper>> owners = new Answer<>();
        bob().fetchRoomMembersByRole(roomId, OWNER, 0, 10, onlineOnly, FetchSortType.ASC, owners);
        return owners.ok();
    }

    private ChatRoomService alice() {
        return WJSDK.getService(ChatRoomService.class);
    }

    private ChatRoomService bob() {
        return bob.service(ChatRoomService.class);
    }

    /**
     * Enters with a fixed token and checks that the answer names this test's room. Setup calls it
     * for both members after their logins succeed.
     */
    private void enter(ChatRoomService service) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setToken("room-token");
        Answer<EnterChatRoomResultData> entered = new Answer<>();
        service.enterChatRoom(data, entered);
        assertEquals(roomId, entered.ok().getChatRoomInfo().getRoomId());
    }

    /**
     * Returns the Answer unread, so the caller picks ok() or refused() as the case expects.
     */
    private static Answer<Void> send(ChatRoomService service, ChatRoomMessage message) {
        Answer<Void> sent = new Answer<>();
        service.sendMessage(message, sent);
        return sent;
    }

    private List<MicroInfo> micros(ChatRoomService service) {
        Answer<List<MicroInfo>> micros = new Answer<>();
        service.queueMic(roomId, micros);
        return micros.ok();
    }

    /**
     * The newest recorded message. An empty list throws IndexOutOfBoundsException, which fails the
     * test.
     */
    private static ChatRoomMessage last(List<ChatRoomMessage> messages) {
        return messages.get(messages.size() - 1);
    }
}
