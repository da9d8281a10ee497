/*
 * Ties one account's services to ChatRoomServer. Calls run on the caller's thread through call,
 * which posts the result or ServerException to the callback. Server pushes arrive through the
 * Client methods, are converted to SDK entities and fanned out to the typed Channels on the main
 * thread. The uid field is the shared login state: login sets it, logout and a lost login reset it
 * to 0, and send stamps it on outgoing messages. Attachments of incoming messages are decoded only
 * once a parser is set.
 */
package com.evveza.im;

import android.os.Handler;
import android.os.Looper;

import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.Observer;
import com.evveza.im.business.auth.constant.AuthStatusCode;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.constant.ChatRoomNotifyType;
import com.evveza.im.business.chatroom.entity.ChatRoomInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.ChatRoomNotification;
import com.evveza.im.business.chatroom.entity.ChatRoomStatusChangeData;
import com.evveza.im.business.chatroom.entity.MicroInfo;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.constant.SessionType;
import com.evveza.im.business.message.entity.MsgAttachmentParser;
import com.evveza.im.server.ChatRoomServer;
import com.evveza.im.server.ChatRoomServer.MemberData;
import com.evveza.im.server.ChatRoomServer.MessageData;
import com.evveza.im.server.ChatRoomServer.NoticeData;
import com.evveza.im.server.ChatRoomServer.RoomData;
import com.evveza.im.server.ChatRoomServer.SeatData;
import com.evveza.im.server.ChatRoomServer.ServerException;
import com.evveza.im.service.ServiceCenter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client's connection to the chat-room server (reached in this process, see
 * ChatRoomServer): the account it is logged in as, the registered attachment parser and the
 * observers of what the server pushes. Callbacks and observers run on the main thread.
 */
public final class WJClient implements ChatRoomServer.Client {

    /** The client type that messages sent from here carry. */
    public static final int CLIENT_TYPE_ANDROID = 1;
    /** onFail code of a login while logged in. */
    public static final int CODE_ALREADY_LOGGED_IN = 1001;

    /** Observers of one kind of event. */
    public static final class Channel<T> {
        /**
         * Copy-on-write lets an observer register or unregister itself inside onEvent; notify
         * keeps iterating the snapshot it began with.
         */
        private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

        public void register(Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            // Removing first keeps each observer in the list at most once, so registering twice
            // still calls it once per event; false only removes, and null is ignored.
            observers.remove(observer);
            if (register) {
                observers.add(observer);
            }
        }

        void notify(T event) {
            for (Observer<T> observer : observers) {
                observer.onEvent(event);
            }
        }
    }

    /** A call to the server. */
    public interface Call<T> {
        T run() throws ServerException;
    }

    public final Channel<AuthStatusCode> onlineStatus = new Channel<>();
    public final Channel<ChatRoomMessage> messages = new Channel<>();
    public final Channel<ChatRoomKickOutEvent> kickOuts = new Channel<>();
    public final Channel<ChatRoomStatusChangeData> roomStatus = new Channel<>();
    public final Channel<List<Long>> roomIds = new Channel<>();

    private final ChatRoomServer server = ChatRoomServer.get();
    /**
     * Volatile because login and logout write it on the caller's thread and onLoginLost on the
     * pushing thread, while uid() may be read from any thread.
     */
    private volatile long uid;
    private volatile MsgAttachmentParser parser;

    public ChatRoomServer server() {
        return server;
    }

    /** The uid logged in, 0 when logged out. */
    public long uid() {
        return uid;
    }

    public void setParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Runs call and hands its result or failure to callBack (which may be null) on the main thread. */
    public <T> void call(CallBack<T, ErrorResult> callBack, Call<T> call) {
        // The call blocks the calling thread until the server answers; only delivery is posted.
        // Only ServerException becomes onFail, carrying its code and message; any other exception
        // reaches the caller.
        try {
            T result = call.run();
            if (callBack != null) {
                post(() -> callBack.onSuccess(result));
            }
        } catch (ServerException e) {
            if (callBack != null) {
                ErrorResult error = new ErrorResult(e.code, e.getMessage());
                post(() -> callBack.onFail(error));
            }
        }
    }

    public void login(String token, CallBack<String, ErrorResult> callBack) {
        // A second login fails before the server is asked; the failure is posted like every other
        // answer.
        if (uid != 0) {
            if (callBack != null) {
                post(() -> callBack.onFail(new ErrorResult(CODE_ALREADY_LOGGED_IN, "already logged in")));
            }
            return;
        }
        call(callBack, () -> {
            uid = server.login(this, token);
            // Posted before call posts onSuccess, and both go to the main looper's queue, so
            // observers hear LOGINED first. The result is the uid as text, e.g. 42 gives "42".
            post(() -> onlineStatus.notify(AuthStatusCode.LOGINED));
            return String.valueOf(uid);
        });
    }

    public void logout(CallBack<String, ErrorResult> callBack) {
        call(callBack, () -> {
            // Read before the server logs out, so UNLOGIN is announced only when there was a
            // login; logging out while logged out still asks the server and succeeds without it.
            boolean wasLoggedIn = uid != 0;
            server.logout(this);
            // Cleared only after the server returns; when logout throws, uid keeps its value and
            // the callback gets onFail.
            uid = 0;
            if (wasLoggedIn) {
                post(() -> onlineStatus.notify(AuthStatusCode.UNLOGIN));
            }
            return "";
        });
    }

    /** Sends a room message; on success it carries this account as sender and the server's time. */
    public void send(ChatRoomMessage message) throws ServerException {
        MessageData data = new MessageData();
        data.msgId = message.getMsgID();
        data.roomId = message.getSessionId();
        data.type = message.getMsgType().name();
        data.text = message.getText();
        if (message.getAttachment() != null) {
            data.attach = message.getAttachment().toJson(true).getBytes(StandardCharsets.UTF_8);
        }
        // The maps are copied, so what was sent no longer changes when the app edits the message's
        // maps afterwards.
        data.remoteExt = copy(message.getRemoteExt());
        data.customInfo = copy(message.getLocalExt());
        data.clientType = CLIENT_TYPE_ANDROID;
        // Sender and server time are stamped only after the server accepts; when send throws, the
        // message keeps its local values.
        long time = server.send(this, data);
        message.setFrom(uid);
        message.setTimestamp(time);
    }

    // ---------------------------------------------------------------- what the server pushes

    @Override
    public void onMessage(MessageData message) {
        // Conversion, attachment parsing included, runs on the main thread inside the post.
        post(() -> messages.notify(message(message)));
    }

    @Override
    public void onNotice(NoticeData notice) {
        post(() -> {
            ChatRoomMessage message = new ChatRoomMessage();
            // The notice carries no id, so one is built from room and time: room 42 at time 1000
            // gives "notice-42-1000". Two notices of a room with the same time share an id.
            message.setMsgID("notice-" + notice.roomId + "-" + notice.time);
            message.setSessionId(notice.roomId);
            message.setSessionType(SessionType.CHATROOM);
            message.setMsgType(MsgTypeEnum.notification);
            message.setTimestamp(notice.time);
            // notice.type must name a ChatRoomNotifyType, or valueOf throws on the main thread.
            message.setNotification(new ChatRoomNotification(ChatRoomNotifyType.valueOf(notice.type),
                    member(notice.source), members(notice.targets), micros(notice.seats), info(notice.room)));
            messages.notify(message);
        });
    }

    @Override
    public void onKickOut(long roomId, String reason, Map<String, String> ext) {
        // Built before posting, so an unknown reason name throws on the pushing thread rather than
        // the main thread.
        ChatRoomKickOutEvent event = new ChatRoomKickOutEvent(roomId, ChatRoomKickOutReason.valueOf(reason), copy(ext));
        post(() -> kickOuts.notify(event));
    }

    @Override
    public void onRoomIds(List<Long> ids) {
        // Copied before posting, so later changes to ids cannot reach the observers' list.
        List<Long> copy = new ArrayList<>(ids);
        post(() -> roomIds.notify(copy));
    }

    @Override
    public void onLoginLost(String status) {
        // Cleared before the observers hear, so uid() already answers 0 and a new login is
        // accepted. status must name an AuthStatusCode.
        uid = 0;
        post(() -> onlineStatus.notify(AuthStatusCode.valueOf(status)));
    }

    @Override
    public void onEvent(int type, byte[] data) {
        post(() -> ServiceCenter.getInstance().dispatch(type, data));
    }

    // ---------------------------------------------------------------- from the server's data

    private ChatRoomMessage message(MessageData data) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.setMsgID(data.msgId);
        message.setSessionId(data.roomId);
        message.setSessionType(data.system ? SessionType.SYSTEM : SessionType.CHATROOM);
        message.setMsgType(MsgTypeEnum.valueOf(data.type));
        message.setFrom(data.from);
        message.setText(data.text);
        message.setTimestamp(data.time);
        message.setSenderClientType(data.clientType);
        message.setRemoteExt(copy(data.remoteExt));
        message.setCustomInfo(copy(data.customInfo));
        // Read once into a local, so a concurrent setParser cannot change it between the check and
        // the parse. Without a parser the attachment bytes are dropped.
        MsgAttachmentParser attachmentParser = parser;
        if (data.attach != null && attachmentParser != null) {
            message.setAttachment(attachmentParser.parse(data.attach));
        }
        return message;
    }

    public ChatRoomMember member(MemberData data) {
        if (data == null) {
            return null;
        }
        ChatRoomMember member = new ChatRoomMember();
        member.setUserId(data.uid);
        member.setNick(data.nick);
        member.setAvatar(data.avatar);
        member.setRole(data.role);
        // data.customInfo must not be null, since HashMap's copy constructor throws on a null map.
        member.setCustomInfo(new HashMap<>(data.customInfo));
        member.setMuted(data.muted);
        member.setMutedEndTime(data.mutedEndTime);
        return member;
    }

    public List<ChatRoomMember> members(List<MemberData> list) {
        // A null list gives null, not an empty list; a null element gives a null member in its
        // place.
        if (list == null) {
            return null;
        }
        List<ChatRoomMember> members = new ArrayList<>();
        for (MemberData data : list) {
            members.add(member(data));
        }
        return members;
    }

    public List<ChatRoomMemberWrapper> wrappers(List<MemberData> list) {
        // Unlike members, a null list throws here instead of giving null.
        List<ChatRoomMemberWrapper> wrappers = new ArrayList<>();
        for (MemberData data : list) {
            wrappers.add(new ChatRoomMemberWrapper(member(data)));
        }
        return wrappers;
    }

    public List<MicroInfo> micros(List<SeatData> seats) {
        if (seats == null) {
            return null;
        }
        List<MicroInfo> micros = new ArrayList<>();
        for (SeatData seat : seats) {
            micros.add(new MicroInfo(seat.position, seat.positionStatus, seat.micStatus, member(seat.member), seat.ext));
        }
        return micros;
    }

    public ChatRoomInfo info(RoomData room) {
        return room == null ? null : new ChatRoomInfo(room.roomId, room.onlineCount, room.ext);
    }

    private static <K, V> Map<K, V> copy(Map<K, V> map) {
        return map == null ? null : new HashMap<>(map);
    }

    private static void post(Runnable runnable) {
        // Each post makes a new Handler, but they all share the main looper's queue, so posts run
        // in the order made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
