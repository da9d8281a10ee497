// Stand-in for the SDK's chat-room server: accounts, rooms, members, roles and mic seats kept in memory in this process, and each message and notification of a room relayed to that room's members.
package com.evveza.im.server;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import wjhd.sdk_log.proto.SdkLog;

/**
 * The SDK (com.evveza.im) reaches this server in-process: a client logs in with the token that the
 * app's server gave its account, enters rooms with an entry token, and gets what the server pushes
 * through its {@link Client}. The app's server side (registering accounts, opening and closing
 * rooms, giving roles, room info, system messages, asking a client for its logs) is the second
 * half of this class; tests call it in place of the app's server.
 * <p>
 * A member entering a room is told to every member in it, himself included; a message goes to the
 * other members in the room. Members with a role, a mute or a black-list entry stay on the room's
 * lists after leaving; the others are dropped when they leave. Roles are the app's values and give
 * no rights here: any logged-in client may manage a room, as the app checks rights itself.
 */
public final class ChatRoomServer {
    private static final String TAG = "ChatRoomServer";

    public static final int CODE_BAD_TOKEN = 302;
    public static final int CODE_NOT_LOGGED_IN = 1000;
    public static final int CODE_UNKNOWN_REQUEST = 1002;
    public static final int CODE_ROOM_NOT_FOUND = 200100003;
    public static final int CODE_NOT_IN_ROOM = 200100004;
    public static final int CODE_BLACKLISTED = 200100013;
    public static final int CODE_KICKED = 200100014;
    public static final int CODE_MUTED = 200100017;
    public static final int CODE_MICRO = 200100020;
    public static final int CODE_MEMBER_NOT_FOUND = 200100021;

    /** Pushed event: the server asks a client for its logs (an SdkLog.UploadLogBroadcast). */
    public static final int EVENT_UPLOAD_LOG = 997;
    /** Request: a client reports a log upload (SdkLog.UploadLogReportReq, answered by a Resp). */
    public static final int REQUEST_UPLOAD_LOG_REPORT = 996;

    private static final ChatRoomServer INSTANCE = new ChatRoomServer();

    public static ChatRoomServer get() {
        return INSTANCE;
    }

    /** The SDK's end of a connection. Calls come while the server holds its lock: queue them. */
    public interface Client {
        void onMessage(MessageData message);

        void onNotice(NoticeData notice);

        void onKickOut(long roomId, String reason, Map<String, String> ext);

        void onRoomIds(List<Long> roomIds);

        void onLoginLost(String status);

        void onEvent(int type, byte[] data);
    }

    public static final class ServerException extends Exception {
        public final int code;

        ServerException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- what travels to clients

    public static final class MemberData {
        public long uid;
        public String nick;
        public String avatar;
        public int role;
        public Map<String, Object> customInfo;
        public boolean muted;
        public long mutedEndTime;
    }

    public static final class SeatData {
        public int position;
        public int positionStatus;
        public int micStatus;
        /** null while the seat is free */
        public MemberData member;
        public Map<String, Object> ext;
    }

    public static final class RoomData {
        public long roomId;
        public int onlineCount;
        public Map<String, Object> ext;
    }

    public static final class MessageData {
        public String msgId;
        public long roomId;
        /** a system message goes to every logged-in client and belongs to no room */
        public boolean system;
        public long from;
        public String type;
        public String text;
        public byte[] attach;
        public Map<String, String> remoteExt;
        public Map<String, String> customInfo;
        public long time;
        public int clientType;
    }

    public static final class NoticeData {
        public long roomId;
        public String type;
        public MemberData source;
        public List<MemberData> targets;
        public List<SeatData> seats;
        public RoomData room;
        public long time;
    }

    // ---------------------------------------------------------------- state

    private static final class Account {
        String token;
        long uid;
        String nick;
        String avatar;
        Map<String, Object> customInfo;
        Client client;
    }

    private static final class Member {
        final long uid;
        int role;
        boolean muted;
        long mutedEndTime;
        boolean black;
        /** the client through which the member is in the room, null when not in it */
        Client client;
        long time = System.currentTimeMillis();

        Member(long uid) {
            this.uid = uid;
        }

        boolean isMuted() {
            return muted && mutedEndTime > System.currentTimeMillis();
        }

        boolean isKept() {
            return role != 0 || isMuted() || black;
        }
    }

    private static final class Seat {
        final int position;
        int positionStatus;
        int micStatus;
        Long uid;
        Map<String, Object> ext = new HashMap<>();

        Seat(int position) {
            this.position = position;
        }
    }

    private static final class Room {
        final long roomId;
        Map<String, Object> ext;
        final Map<Long, Member> members = new LinkedHashMap<>();
        final TreeMap<Integer, Seat> seats = new TreeMap<>();
        final Map<Long, Long> kickedUntil = new HashMap<>();

        Room(long roomId) {
            this.roomId = roomId;
        }
    }

    private interface Filter {
        boolean accept(Member member);
    }

    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<Client, Account> sessions = new HashMap<>();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private long nextLogId = 1;

    private ChatRoomServer() {
    }

    // ---------------------------------------------------------------- the app's server side

    /** Registers an account and the token its client logs in with, or updates a known account. */
    public synchronized void addAccount(String token, long uid, String nick, String avatar, Map<String, Object> customInfo) {
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account();
            account.uid = uid;
            accounts.put(uid, account);
        } else {
            accountsByToken.remove(account.token);
        }
        account.token = token;
        account.nick = nick;
        account.avatar = avatar;
        account.customInfo = customInfo == null ? new HashMap<>() : new HashMap<>(customInfo);
        accountsByToken.put(token, account);
        for (Room room : rooms.values()) {
            Member member = room.members.get(uid);
            if (member != null && member.client != null) {
                notice(room, "MEMBER_INFO_UPDATED", null, Collections.singletonList(member), null, false);
            }
        }
    }

    /** Opens a room with micros firstSeat..lastSeat, free, unlocked and open; ext is the room's info. */
    public synchronized void openRoom(long roomId, int firstSeat, int lastSeat, Map<String, Object> ext) {
        Room room = new Room(roomId);
        room.ext = ext == null ? new HashMap<>() : new HashMap<>(ext);
        for (int position = firstSeat; position <= lastSeat; position++) {
            room.seats.put(position, new Seat(position));
        }
        rooms.put(roomId, room);
    }

    public synchronized void setRole(long roomId, long uid, int role) throws ServerException {
        Room room = room(roomId);
        Member member = listedMember(room, uid);
        member.role = role;
        member.time = System.currentTimeMillis();
        notice(room, "MEMBER_ROLE_UPDATE", null, Collections.singletonList(member), null, false);
        dropIfGone(room, member);
    }

    public synchronized void updateRoomInfo(long roomId, Map<String, Object> ext) throws ServerException {
        Room room = room(roomId);
        room.ext = new HashMap<>(ext);
        notice(room, "CHAT_ROOM_INFO_UPDATED", null, null, null, true);
    }

    /** Puts every member out with CHAT_ROOM_INVALID and forgets the room. */
    public synchronized void closeRoom(long roomId) throws ServerException {
        Room room = room(roomId);
        rooms.remove(roomId);
        for (Member member : room.members.values()) {
            if (member.client != null) {
                member.client.onKickOut(roomId, "CHAT_ROOM_INVALID", null);
                member.client.onRoomIds(roomIds(member.client));
            }
        }
    }

    /** Closes the account's login (KICK_BY_SERVER). */
    public synchronized void kickAccount(long uid) {
        Account account = accounts.get(uid);
        if (account != null && account.client != null) {
            Client client = account.client;
            dropSession(client, null);
            client.onLoginLost("KICK_BY_SERVER");
        }
    }

    /**
     * A custom message with this attachment, from the account uid, to everyone in the room (the
     * app's server posting into a room, e.g. a red packet).
     */
    public synchronized void sendRoomMessage(long roomId, long fromUid, byte[] attach) throws ServerException {
        Room room = room(roomId);
        MessageData message = new MessageData();
        message.msgId = "server-" + System.nanoTime();
        message.roomId = roomId;
        message.from = fromUid;
        message.type = "custom";
        message.attach = attach;
        message.time = System.currentTimeMillis();
        for (Member member : room.members.values()) {
            if (member.client != null) {
                member.client.onMessage(message);
            }
        }
    }

    /** A custom message with this attachment to every logged-in client. */
    public synchronized void sendSystemMessage(byte[] attach) {
        MessageData message = new MessageData();
        message.msgId = "sys-" + System.nanoTime();
        message.system = true;
        message.type = "custom";
        message.attach = attach;
        message.time = System.currentTimeMillis();
        for (Client client : sessions.keySet()) {
            client.onMessage(message);
        }
    }

    /**
     * Asks the account's client for its logs of the day of time (LogType number), with a token
     * that its upload must show. Answers the request id, or 0 when the account is not logged in.
     */
    public synchronized long requestLogUpload(long uid, int logType, long time) {
        Account account = accounts.get(uid);
        if (account == null || account.client == null) {
            return 0;
        }
        long id = nextLogId++;
        String token = "log-" + uid + "-" + id + "-" + System.nanoTime();
        uploadTokens.put(token, uid);
        SdkLog.UploadLogBroadcast broadcast = SdkLog.UploadLogBroadcast.newBuilder()
                .setId(id).setUid(uid).setTime(time).setTypeValue(logType).setUploadToken(token).build();
        account.client.onEvent(EVENT_UPLOAD_LOG, broadcast.toByteArray());
        return id;
    }

    // ---------------------------------------------------------------- what clients call

    /** Answers the account's uid. A client already logged in elsewhere is put out of its rooms and login. */
    public synchronized long login(Client client, String token) throws ServerException {
        Account account = token == null ? null : accountsByToken.get(token);
        if (account == null) {
            throw new ServerException(CODE_BAD_TOKEN, "unknown token");
        }
        if (sessions.containsKey(client)) {
            dropSession(client, null);
        }
        Client old = account.client;
        if (old != null && old != client) {
            dropSession(old, "KICK_OUT_BY_CONFLICT_LOGIN");
            old.onLoginLost("KICK_BY_OTHER_CLIENT");
        }
        account.client = client;
        sessions.put(client, account);
        return account.uid;
    }

    public synchronized void logout(Client client) {
        dropSession(client, null);
    }

    public synchronized RoomData enter(Client client, long roomId, String token) throws ServerException {
        Account account = session(client);
        Room room = room(roomId);
        if (token == null || token.isEmpty()) {
            throw new ServerException(CODE_BAD_TOKEN, "no entry token");
        }
        Member member = room.members.get(account.uid);
        if (member != null && member.black) {
            throw new ServerException(CODE_BLACKLISTED, "on the room's black list");
        }
        Long until = room.kickedUntil.get(account.uid);
        if (until != null && until > System.currentTimeMillis()) {
            throw new ServerException(CODE_KICKED, "kicked out of the room");
        }
        if (member == null || member.client != client) {
            if (member == null) {
                member = new Member(account.uid);
                room.members.put(account.uid, member);
            }
            member.client = client;
            member.time = System.currentTimeMillis();
            notice(room, "ENTER", member, null, null, false);
            client.onRoomIds(roomIds(client));
        }
        return roomData(room);
    }

    public synchronized void exit(Client client, long roomId) throws ServerException {
        Room room = room(roomId);
        Member member = present(room, session(client).uid);
        leave(room, member);
        client.onRoomIds(roomIds(client));
    }

    /** Relays the message to the room's other members and answers the server's time. */
    public synchronized long send(Client client, MessageData message) throws ServerException {
        Room room = room(message.roomId);
        Member member = present(room, session(client).uid);
        if (member.client != client) {
            throw new ServerException(CODE_NOT_IN_ROOM, "not in the room");
        }
        if (member.isMuted()) {
            throw new ServerException(CODE_MUTED, "muted in the room");
        }
        message.from = member.uid;
        message.time = System.currentTimeMillis();
        for (Member other : room.members.values()) {
            if (other.client != null && other != member) {
                other.client.onMessage(message);
            }
        }
        return message.time;
    }

    public synchronized RoomData roomInfo(Client client, long roomId) throws ServerException {
        session(client);
        return roomData(room(roomId));
    }

    /** NORMAL: the members in the room; BLOCK: the black list; MUTE: the muted members. */
    public synchronized List<MemberData> membersByType(Client client, long roomId, String type, boolean onlineOnly,
                                                       long offset, int limit, boolean asc) throws ServerException {
        session(client);
        switch (type) {
            case "NORMAL":
                return members(room(roomId), m -> m.client != null, offset, limit, asc);
            case "BLOCK":
                return members(room(roomId), m -> m.black && (!onlineOnly || m.client != null), offset, limit, asc);
            case "MUTE":
                return members(room(roomId), m -> m.isMuted() && (!onlineOnly || m.client != null), offset, limit, asc);
            default:
                throw new ServerException(CODE_UNKNOWN_REQUEST, "unknown member type " + type);
        }
    }

    public synchronized List<MemberData> membersByRole(Client client, long roomId, int role, boolean onlineOnly,
                                                       long offset, int limit, boolean asc) throws ServerException {
        session(client);
        return members(room(roomId), m -> m.role == role && (!onlineOnly || m.client != null), offset, limit, asc);
    }

    public synchronized List<MemberData> membersByIds(Client client, long roomId, List<Long> uids, boolean asc) throws ServerException {
        session(client);
        return members(room(roomId), m -> uids.contains(m.uid), 0, Integer.MAX_VALUE, asc);
    }

    /** The members in the room whose nick holds the keyword or whose uid is it. */
    public synchronized List<MemberData> membersByKeyword(Client client, long roomId, String keyword, int limit, boolean asc) throws ServerException {
        session(client);
        return members(room(roomId), m -> {
            String nick = accounts.get(m.uid).nick;
            return m.client != null && (String.valueOf(m.uid).equals(keyword) || (nick != null && nick.contains(keyword)));
        }, 0, limit, asc);
    }

    public synchronized List<SeatData> seats(Client client, long roomId) throws ServerException {
        session(client);
        Room room = room(roomId);
        List<SeatData> list = new ArrayList<>();
        for (Seat seat : room.seats.values()) {
            list.add(seatData(room, seat));
        }
        return list;
    }

    /** Seats the member (who must be in the room) at position, leaving any other seat he held. */
    public synchronized void upMic(Client client, long roomId, long uid, int position) throws ServerException {
        session(client);
        Room room = room(roomId);
        present(room, uid);
        Seat seat = seat(room, position);
        if (seat.uid != null && seat.uid != uid) {
            throw new ServerException(CODE_MICRO, "micro " + position + " is taken");
        }
        List<Seat> changed = new ArrayList<>();
        for (Seat other : room.seats.values()) {
            if (other != seat && other.uid != null && other.uid == uid) {
                other.uid = null;
                changed.add(other);
            }
        }
        seat.uid = uid;
        changed.add(seat);
        seatsNotice(room, "MICRO_MEMBER_CHANGE", changed);
    }

    /** Frees position, which uid must hold. */
    public synchronized void downMic(Client client, long roomId, long uid, int position) throws ServerException {
        session(client);
        Room room = room(roomId);
        Seat seat = seat(room, position);
        if (seat.uid == null || seat.uid != uid) {
            throw new ServerException(CODE_MICRO, "micro " + position + " is not held by " + uid);
        }
        seat.uid = null;
        seatsNotice(room, "MICRO_MEMBER_CHANGE", Collections.singletonList(seat));
    }

    /** Sets the lock (positionStatus) or voice (micStatus) state of a micro; null leaves it. Answers all micros. */
    public synchronized List<SeatData> updateSeat(Client client, long roomId, int position, Integer positionStatus,
                                                  Integer micStatus) throws ServerException {
        session(client);
        Room room = room(roomId);
        Seat seat = seat(room, position);
        if (positionStatus != null) {
            seat.positionStatus = positionStatus;
        }
        if (micStatus != null) {
            seat.micStatus = micStatus;
        }
        seatsNotice(room, "MICRO_STATUS_CHANGE", Collections.singletonList(seat));
        return seats(client, roomId);
    }

    /** Mutes the member for seconds, or lifts the mute. */
    public synchronized void mute(Client client, long roomId, long uid, boolean enable, long seconds) throws ServerException {
        session(client);
        mute(roomId, uid, enable, seconds);
    }

    /** The app's server mutes the member for seconds, or lifts the mute. */
    public synchronized void mute(long roomId, long uid, boolean enable, long seconds) throws ServerException {
        Room room = room(roomId);
        Member member = listedMember(room, uid);
        member.muted = enable;
        member.mutedEndTime = enable ? System.currentTimeMillis() + seconds * 1000 : 0;
        notice(room, enable ? "ADD_MUTE" : "REMOVE_MUTE", null, Collections.singletonList(member), null, false);
        dropIfGone(room, member);
    }

    /** Puts the member on the black list (and out of the room), or takes him off it. */
    public synchronized void black(Client client, long roomId, long uid, boolean enable) throws ServerException {
        session(client);
        Room room = room(roomId);
        Member member = listedMember(room, uid);
        member.black = enable;
        if (enable) {
            if (member.client != null) {
                Client target = member.client;
                target.onKickOut(roomId, "BE_BLACKLISTED", null);
                leave(room, member);
                target.onRoomIds(roomIds(target));
            }
            notice(room, "ADD_BLACK", null, Collections.singletonList(member), null, false);
        }
        dropIfGone(room, member);
    }

    /** Puts the member out of the room; he may not enter again for blockSeconds. */
    public synchronized void kick(Client client, long roomId, long uid, Map<String, String> ext, int blockSeconds) throws ServerException {
        session(client);
        Room room = room(roomId);
        Member member = present(room, uid);
        if (blockSeconds > 0) {
            room.kickedUntil.put(uid, System.currentTimeMillis() + blockSeconds * 1000L);
        }
        Client target = member.client;
        target.onKickOut(roomId, "KICK_OUT_BY_PERSON", ext);
        leave(room, member);
        target.onRoomIds(roomIds(target));
    }

    /** A client's request of another kind than the chat room's; answers the response's bytes. */
    public synchronized byte[] request(int type, byte[] body) throws ServerException {
        if (type == REQUEST_UPLOAD_LOG_REPORT) {
            try {
                SdkLog.UploadLogReportReq report = SdkLog.UploadLogReportReq.parseFrom(body);
                Log.i(TAG, "log upload " + report.getId() + ": " + report.getResult() + " " + report.getDeviceInfo());
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw new ServerException(CODE_UNKNOWN_REQUEST, e.getMessage());
            }
            return SdkLog.UploadLogReportResp.newBuilder().build().toByteArray();
        }
        throw new ServerException(CODE_UNKNOWN_REQUEST, "unknown request " + type);
    }

    /** Takes an uploaded log file; only an upload token that the server handed to this uid is taken, once. */
    public synchronized boolean upload(String url, long uid, String token, byte[] content) {
        Long owner = uploadTokens.get(token);
        if (owner == null || owner != uid) {
            return false;
        }
        Log.i(TAG, "log of " + uid + " uploaded to " + url + ": " + content.length + " bytes");
        uploadTokens.remove(token);
        return true;
    }

    // ---------------------------------------------------------------- helpers

    private Account session(Client client) throws ServerException {
        Account account = sessions.get(client);
        if (account == null) {
            throw new ServerException(CODE_NOT_LOGGED_IN, "not logged in");
        }
        return account;
    }

    private Room room(long roomId) throws ServerException {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new ServerException(CODE_ROOM_NOT_FOUND, "no room " + roomId);
        }
        return room;
    }

    private Seat seat(Room room, int position) throws ServerException {
        Seat seat = room.seats.get(position);
        if (seat == null) {
            throw new ServerException(CODE_MICRO, "no micro " + position);
        }
        return seat;
    }

    private Member present(Room room, long uid) throws ServerException {
        Member member = room.members.get(uid);
        if (member == null || member.client == null) {
            throw new ServerException(CODE_NOT_IN_ROOM, uid + " is not in the room");
        }
        return member;
    }

    /** The room's entry for a known account, made when there is none. */
    private Member listedMember(Room room, long uid) throws ServerException {
        Member member = room.members.get(uid);
        if (member == null) {
            if (!accounts.containsKey(uid)) {
                throw new ServerException(CODE_MEMBER_NOT_FOUND, "no account " + uid);
            }
            member = new Member(uid);
            room.members.put(uid, member);
        }
        return member;
    }

    private void dropIfGone(Room room, Member member) {
        if (member.client == null && !member.isKept()) {
            room.members.remove(member.uid);
        }
    }

    /** The member leaves: his micros are freed, then the others hear that he left. */
    private void leave(Room room, Member member) {
        List<Seat> freed = new ArrayList<>();
        for (Seat seat : room.seats.values()) {
            if (seat.uid != null && seat.uid == member.uid) {
                seat.uid = null;
                freed.add(seat);
            }
        }
        if (!freed.isEmpty()) {
            seatsNotice(room, "MICRO_MEMBER_CHANGE", freed);
        }
        member.client = null;
        notice(room, "EXIT", member, null, null, false);
        dropIfGone(room, member);
    }

    /** Takes the client out of all its rooms (telling it kickReason, if any) and ends its login. */
    private void dropSession(Client client, String kickReason) {
        Account account = sessions.remove(client);
        if (account == null) {
            return;
        }
        account.client = null;
        for (Room room : new ArrayList<>(rooms.values())) {
            Member member = room.members.get(account.uid);
            if (member != null && member.client == client) {
                if (kickReason != null) {
                    client.onKickOut(room.roomId, kickReason, null);
                }
                leave(room, member);
            }
        }
        client.onRoomIds(new ArrayList<>());
    }

    private List<Long> roomIds(Client client) {
        List<Long> ids = new ArrayList<>();
        for (Room room : rooms.values()) {
            for (Member member : room.members.values()) {
                if (member.client == client) {
                    ids.add(room.roomId);
                }
            }
        }
        return ids;
    }

    private List<MemberData> members(Room room, Filter filter, long offset, int limit, boolean asc) {
        List<Member> found = new ArrayList<>();
        for (Member member : room.members.values()) {
            if (filter.accept(member)) {
                found.add(member);
            }
        }
        Collections.sort(found, (a, b) -> asc ? Long.compare(a.time, b.time) : Long.compare(b.time, a.time));
        List<MemberData> page = new ArrayList<>();
        for (Iterator<Member> it = found.listIterator((int) Math.min(Math.max(offset, 0), found.size()));
             it.hasNext() && page.size() < limit; ) {
            page.add(memberData(it.next()));
        }
        return page;
    }

    private void seatsNotice(Room room, String type, List<Seat> seats) {
        List<SeatData> list = new ArrayList<>();
        for (Seat seat : seats) {
            list.add(seatData(room, seat));
        }
        notice(room, type, null, null, list, false);
    }

    /** Sends a notification to every member in the room. */
    private void notice(Room room, String type, Member source, List<Member> targets, List<SeatData> seats, boolean withRoom) {
        NoticeData notice = new NoticeData();
        notice.roomId = room.roomId;
        notice.type = type;
        notice.source = source == null ? null : memberData(source);
        if (targets != null) {
            notice.targets = new ArrayList<>();
            for (Member target : targets) {
                notice.targets.add(memberData(target));
            }
        }
        notice.seats = seats;
        notice.room = withRoom ? roomData(room) : null;
        notice.time = System.currentTimeMillis();
        for (Member member : room.members.values()) {
            if (member.client != null) {
                member.client.onNotice(notice);
            }
        }
    }

    private MemberData memberData(Member member) {
        Account account = accounts.get(member.uid);
        MemberData data = new MemberData();
        data.uid = member.uid;
        data.nick = account.nick;
        data.avatar = account.avatar;
        data.customInfo = new HashMap<>(account.customInfo);
        data.role = member.role;
        data.muted = member.isMuted();
        data.mutedEndTime = member.mutedEndTime;
        return data;
    }

    private SeatData seatData(Room room, Seat seat) {
        SeatData data = new SeatData();
        data.position = seat.position;
        data.positionStatus = seat.positionStatus;
        data.micStatus = seat.micStatus;
        data.ext = new HashMap<>(seat.ext);
        Member member = seat.uid == null ? null : room.members.get(seat.uid);
        data.member = member == null ? null : memberData(member);
        return data;
    }

    private RoomData roomData(Room room) {
        RoomData data = new RoomData();
        data.roomId = room.roomId;
        data.ext = new HashMap<>(room.ext);
        for (Member member : room.members.values()) {
            if (member.client != null) {
                data.onlineCount++;
            }
        }
        return data;
    }
}
