// Stand-in for the NetEase IM SDK: the one in-memory store behind its services, and the IM server's side of it.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts, their messages (each account keeps its own copy of a message), sessions, friends, teams and
 * profiles. One account at a time is logged in on this machine: what is sent to another account waits
 * and reaches that account's observers when it logs in.
 */
public final class NimStore {
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_LOGIN = 302;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_EXCEPTION = 1000;
    public static final int CODE_NOT_LOGGED_IN = 1001;

    private static final NimStore INSTANCE = new NimStore();

    public static NimStore get() {
        return INSTANCE;
    }

    /** Observers of one kind of event; they are called on the main thread. */
    public static final class Channel<T> {
        private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

        public void register(Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            observers.remove(observer);
            if (register) {
                observers.add(observer);
            }
        }

        void notify(T event) {
            for (Observer<T> observer : observers) {
                runOnMain(() -> observer.onEvent(event));
            }
        }
    }

    private static final class TeamData {
        String name;
        String icon;
        TeamTypeEnum type;
        String creator;
        final Map<String, TeamMember> members = new LinkedHashMap<>();
        final Map<String, TeamMessageNotifyTypeEnum> notify = new HashMap<>();
    }

    public final Channel<StatusCode> onlineStatus = new Channel<>();
    public final Channel<List<IMMessage>> receiveMessage = new Channel<>();
    public final Channel<IMMessage> msgStatus = new Channel<>();
    public final Channel<List<RecentContact>> recentContact = new Channel<>();
    public final Channel<CustomNotification> customNotification = new Channel<>();
    public final Channel<BroadcastMessage> broadcastMessage = new Channel<>();
    public final Channel<List<Team>> teamUpdate = new Channel<>();
    public final Channel<Team> teamRemove = new Channel<>();
    public final Channel<List<TeamMember>> memberUpdate = new Channel<>();
    public final Channel<List<TeamMember>> memberRemove = new Channel<>();
    public final Channel<List<NimUserInfo>> userInfoUpdate = new Channel<>();
    public final Channel<List<String>> friendsAdded = new Channel<>();
    public final Channel<List<String>> friendsDeleted = new Channel<>();
    public final Channel<List<String>> blackListAdded = new Channel<>();
    public final Channel<List<String>> blackListRemoved = new Channel<>();

    private final Map<String, NimUserInfo> users = new HashMap<>();
    /** owner account -> session key -> that account's messages of the session, oldest first */
    private final Map<String, Map<String, List<IMMessage>>> messages = new HashMap<>();
    private final Map<String, List<IMMessage>> pendingMessages = new HashMap<>();
    private final Map<String, List<CustomNotification>> pendingNotifications = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final Map<String, Set<String>> silenced = new HashMap<>();
    private final Map<String, TeamData> teams = new LinkedHashMap<>();

    private String current;
    private String chattingId = "";
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private MsgAttachmentParser parser;
    private long broadcastId;

    private NimStore() {
    }

    static void runOnMain(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    // ---------------------------------------------------------------- login

    public synchronized String getCurrentAccount() {
        return current;
    }

    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Any account with a non-empty token logs in here with no server check. In the NetEase
        // SDK, the IM server must accept the token first.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failure(CODE_BAD_LOGIN);
        }
        String account = info.getAccount();
        if (!account.equals(current)) {
            chattingId = "";
            chattingType = SessionTypeEnum.None;
        }
        current = account;
        if (!users.containsKey(account)) {
            users.put(account, new NimUserInfo(account, null, null));
        }
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        List<IMMessage> waiting = pendingMessages.remove(account);
        if (waiting != null && !waiting.isEmpty()) {
            receiveMessage.notify(waiting);
            recentContact.notify(contactsOf(waiting));
        }
        List<CustomNotification> notes = pendingNotifications.remove(account);
        if (notes != null) {
            for (CustomNotification note : notes) {
                customNotification.notify(note);
            }
        }
        return InvocationFuture.success(info);
    }

    public synchronized void logout() {
        if (current == null) {
            return;
        }
        current = null;
        chattingId = "";
        chattingType = SessionTypeEnum.None;
        setStatus(StatusCode.UNLOGIN);
    }

    private void setStatus(StatusCode code) {
        onlineStatus.notify(code);
    }

    public synchronized InvocationFuture<Void> requireLogin() {
        return current == null ? InvocationFuture.failure(CODE_NOT_LOGGED_IN) : InvocationFuture.success(null);
    }

    // ---------------------------------------------------------------- messages

    public synchronized void setParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    private static String key(SessionTypeEnum type, String sessionId) {
        return type + ":" + sessionId;
    }

    private List<IMMessage> session(String owner, SessionTypeEnum type, String sessionId) {
        Map<String, List<IMMessage>> sessions = messages.get(owner);
        if (sessions == null) {
            sessions = new LinkedHashMap<>();
            messages.put(owner, sessions);
        }
        String key = key(type, sessionId);
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        return list;
    }

    /** Puts the message into its owner's session, in time order, over an older copy with the same uuid. */
    private void put(String owner, IMMessage message) {
        List<IMMessage> list = session(owner, message.getSessionType(), message.getSessionId());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(message)) {
                list.remove(i);
                break;
            }
        }
        int at = list.size();
        while (at > 0 && list.get(at - 1).getTime() > message.getTime()) {
            at--;
        }
        list.add(at, message);
    }

    private boolean isChatting(String sessionId, SessionTypeEnum type) {
        return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingId)
                || (chattingType == type && TextUtils.equals(chattingId, sessionId));
    }

    public synchronized InvocationFuture<Void> send(IMMessage message) {
        if (current == null) {
            message.setStatus(MsgStatusEnum.fail);
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        return send(current, message);
    }

    /**
     * The server's side: sends the message as fromAccount, which need not be logged in here (a system
     * account, or another local account). Each receiver gets its own copy.
     */
    public synchronized InvocationFuture<Void> send(String fromAccount, IMMessage message) {
        message.setFromAccount(fromAccount);
        message.setDirect(MsgDirectionEnum.Out);
        List<String> receivers = new ArrayList<>();
        int code = receiversOf(fromAccount, message.getSessionType(), message.getSessionId(), receivers);
        message.setStatus(code == CODE_OK ? MsgStatusEnum.success : MsgStatusEnum.fail);
        put(fromAccount, message);
        if (fromAccount.equals(current)) {
            msgStatus.notify(message);
            recentContact.notify(Collections.singletonList(contact(current, message.getSessionType(), message.getSessionId())));
        }
        if (code != CODE_OK) {
            return InvocationFuture.failure(code);
        }
        String incomingSession = message.getSessionType() == SessionTypeEnum.P2P ? fromAccount : message.getSessionId();
        for (String receiver : receivers) {
            boolean read = receiver.equals(current) && isChatting(incomingSession, message.getSessionType());
            IMMessage copy = message.copyFor(incomingSession, MsgDirectionEnum.In,
                    read ? MsgStatusEnum.read : MsgStatusEnum.unread, received(message.getAttachment()));
            put(receiver, copy);
            if (receiver.equals(current)) {
                receiveMessage.notify(Collections.singletonList(copy));
                recentContact.notify(Collections.singletonList(contact(receiver, copy.getSessionType(), incomingSession)));
            } else {
                pending(pendingMessages, receiver).add(copy);
            }
        }
        return InvocationFuture.success(null);
    }

    /** Who gets what fromAccount sends to the session; anything but CODE_OK says why nobody does. */
    private int receiversOf(String fromAccount, SessionTypeEnum type, String sessionId, List<String> receivers) {
        if (type == SessionTypeEnum.P2P) {
            if (!users.containsKey(sessionId)) {
                return CODE_NOT_FOUND;
            }
            if (isIn(blackLists, sessionId, fromAccount)) {
                return CODE_FORBIDDEN;
            }
            if (!sessionId.equals(fromAccount)) {
                receivers.add(sessionId);
            }
            return CODE_OK;
        }
        if (type == SessionTypeEnum.Team) {
            TeamData team = teams.get(sessionId);
            if (team == null) {
                return CODE_NOT_FOUND;
            }
            if (!team.members.containsKey(fromAccount)) {
                return CODE_FORBIDDEN;
            }
            for (String member : team.members.keySet()) {
                if (!member.equals(fromAccount)) {
                    receivers.add(member);
                }
            }
            return CODE_OK;
        }
        return CODE_NOT_FOUND;
    }

    /** The attachment as a receiver gets it: custom ones go through JSON and the registered parser. */
    private MsgAttachment received(MsgAttachment attachment) {
        if (attachment instanceof ImageAttachment) {
            return ((ImageAttachment) attachment).received();
        }
        if (attachment != null && parser != null) {
            MsgAttachment parsed = parser.parse(attachment.toJson(true));
            if (parsed != null) {
                return parsed;
            }
        }
        return attachment;
    }

    private static <T> List<T> pending(Map<String, List<T>> map, String account) {
        List<T> list = map.get(account);
        if (list == null) {
            list = new ArrayList<>();
            map.put(account, list);
        }
        return list;
    }

    public synchronized InvocationFuture<Void> saveLocal(IMMessage message, boolean notify, long time) {
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        message.setTime(time);
        if (message.getFromAccount() == null) {
            message.setFromAccount(current);
        }
        if (current.equals(message.getFromAccount())) {
            message.setDirect(MsgDirectionEnum.Out);
            message.setStatus(MsgStatusEnum.success);
        } else {
            message.setDirect(MsgDirectionEnum.In);
            message.setStatus(isChatting(message.getSessionId(), message.getSessionType())
                    ? MsgStatusEnum.read : MsgStatusEnum.unread);
        }
        put(current, message);
        if (notify) {
            receiveMessage.notify(Collections.singletonList(message));
        }
        recentContact.notify(Collections.singletonList(contact(current, message.getSessionType(), message.getSessionId())));
        return InvocationFuture.success(null);
    }

    public synchronized void update(IMMessage message) {
        if (current != null && message != null) {
            for (IMMessage stored : session(current, message.getSessionType(), message.getSessionId())) {
                if (stored.isTheSame(message)) {
                    put(current, message);
                    return;
                }
            }
        }
    }

    public synchronized List<IMMessage> queryByUuid(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        Map<String, List<IMMessage>> sessions = current == null ? null : messages.get(current);
        if (sessions == null || uuids == null) {
            return found;
        }
        for (List<IMMessage> list : sessions.values()) {
            for (IMMessage message : list) {
                if (uuids.contains(message.getUuid())) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    public synchronized void clearHistory(String sessionId, SessionTypeEnum type) {
        if (current != null && messages.containsKey(current)) {
            messages.get(current).remove(key(type, sessionId));
        }
    }

    /**
     * Messages of the anchor's session before it, at most limit of them, the newest first; an anchor
     * that is not stored stands for its time.
     */
    public synchronized InvocationFuture<List<IMMessage>> history(IMMessage anchor, int limit) {
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        List<IMMessage> list = session(current, anchor.getSessionType(), anchor.getSessionId());
        int at = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(anchor)) {
                at = i;
                break;
            }
        }
        List<IMMessage> result = new ArrayList<>();
        for (int i = (at >= 0 ? at : list.size()) - 1; i >= 0 && result.size() < limit; i--) {
            if (at >= 0 || list.get(i).getTime() <= anchor.getTime()) {
                result.add(list.get(i));
            }
        }
        return InvocationFuture.success(result);
    }

    // ---------------------------------------------------------------- recent contacts and unread counts

    private RecentContact contact(String owner, SessionTypeEnum type, String sessionId) {
        List<IMMessage> list = session(owner, type, sessionId);
        if (list.isEmpty()) {
            return null;
        }
        int unread = 0;
        for (IMMessage message : list) {
            if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() == MsgStatusEnum.unread) {
                unread++;
            }
        }
        return new RecentContact(sessionId, type, list.get(list.size() - 1), unread);
    }

    private List<RecentContact> contactsOf(List<IMMessage> received) {
        Map<String, RecentContact> contacts = new LinkedHashMap<>();
        for (IMMessage message : received) {
            contacts.put(key(message.getSessionType(), message.getSessionId()),
                    contact(current, message.getSessionType(), message.getSessionId()));
        }
        return new ArrayList<>(contacts.values());
    }

    public synchronized RecentContact queryRecentContact(String sessionId, SessionTypeEnum type) {
        return current == null ? null : contact(current, type, sessionId);
    }

    /** The logged-in account's sessions that hold messages, the latest first. */
    public synchronized List<RecentContact> recentContacts() {
        List<RecentContact> contacts = new ArrayList<>();
        Map<String, List<IMMessage>> sessions = current == null ? null : messages.get(current);
        if (sessions != null) {
            for (List<IMMessage> list : sessions.values()) {
                if (!list.isEmpty()) {
                    IMMessage last = list.get(list.size() - 1);
                    contacts.add(contact(current, last.getSessionType(), last.getSessionId()));
                }
            }
        }
        Collections.sort(contacts, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return contacts;
    }

    public synchronized int totalUnreadCount() {
        int total = 0;
        for (RecentContact contact : recentContacts()) {
            total += contact.getUnreadCount();
        }
        return total;
    }

    public synchronized void clearUnreadCount(String sessionId, SessionTypeEnum type) {
        if (current == null) {
            return;
        }
        boolean changed = false;
        for (IMMessage message : session(current, type, sessionId)) {
            if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() == MsgStatusEnum.unread) {
                message.setStatus(MsgStatusEnum.read);
                changed = true;
            }
        }
        if (changed) {
            recentContact.notify(Collections.singletonList(contact(current, type, sessionId)));
        }
    }

    /** The session on screen: its messages are read as they come. */
    public synchronized void setChatting(String sessionId, SessionTypeEnum type) {
        chattingId = sessionId == null ? "" : sessionId;
        chattingType = type == null ? SessionTypeEnum.None : type;
        if (!chattingId.isEmpty() && !MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingId)) {
            clearUnreadCount(chattingId, chattingType);
        }
    }

    // ---------------------------------------------------------------- custom notifications and broadcasts

    public synchronized InvocationFuture<Void> sendNotification(CustomNotification notification) {
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        return sendNotification(current, notification);
    }

    /** The server's side: a custom notification from fromAccount, seen by each receiver once it is logged in. */
    public synchronized InvocationFuture<Void> sendNotification(String fromAccount, CustomNotification notification) {
        notification.setFromAccount(fromAccount);
        notification.setTime(System.currentTimeMillis());
        List<String> receivers = new ArrayList<>();
        int code = receiversOf(fromAccount, notification.getSessionType(), notification.getSessionId(), receivers);
        if (code != CODE_OK) {
            return InvocationFuture.failure(code);
        }
        for (String receiver : receivers) {
            if (receiver.equals(current)) {
                customNotification.notify(notification);
            } else {
                pending(pendingNotifications, receiver).add(notification);
            }
        }
        return InvocationFuture.success(null);
    }

    /** The server's side: a broadcast reaches whoever is logged in now. */
    public synchronized void broadcast(String fromAccount, String content) {
        BroadcastMessage message = new BroadcastMessage(++broadcastId, fromAccount, System.currentTimeMillis(), content);
        if (current != null) {
            broadcastMessage.notify(message);
        }
    }

    // ---------------------------------------------------------------- friends and black lists

    private static boolean isIn(Map<String, Set<String>> lists, String owner, String account) {
        Set<String> set = lists.get(owner);
        return set != null && set.contains(account);
    }

    private static Set<String> setOf(Map<String, Set<String>> lists, String owner) {
        Set<String> set = lists.get(owner);
        if (set == null) {
            set = new HashSet<>();
            lists.put(owner, set);
        }
        return set;
    }

    public synchronized boolean isFriend(String account) {
        return current != null && isIn(friends, current, account);
    }

    public synchronized List<String> friendAccounts() {
        return current == null ? new ArrayList<>() : new ArrayList<>(setOf(friends, current));
    }

    /** Friendship is mutual: both accounts list each other. */
    public synchronized InvocationFuture<Void> setFriend(String account, boolean friend) {
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        if (!users.containsKey(account)) {
            return InvocationFuture.failure(CODE_NOT_FOUND);
        }
        if (friend) {
            setOf(friends, current).add(account);
            setOf(friends, account).add(current);
        } else {
            setOf(friends, current).remove(account);
            setOf(friends, account).remove(current);
        }
        (friend ? friendsAdded : friendsDeleted).notify(Collections.singletonList(account));
        return InvocationFuture.success(null);
    }

    /** The IM server's side: makes two accounts friends of each other, or no longer; the one logged in hears of a change. */
    public synchronized void setFriends(String account, String other, boolean friend) {
        boolean changed;
        if (friend) {
            changed = setOf(friends, account).add(other);
            setOf(friends, other).add(account);
        } else {
            changed = setOf(friends, account).remove(other);
            setOf(friends, other).remove(account);
        }
        if (changed && (account.equals(current) || other.equals(current))) {
            (friend ? friendsAdded : friendsDeleted).notify(Collections.singletonList(account.equals(current) ? other : account));
        }
    }

    public synchronized boolean isInBlackList(String account) {
        return current != null && isIn(blackLists, current, account);
    }

    public synchronized List<String> blackList() {
        return current == null ? new ArrayList<>() : new ArrayList<>(setOf(blackLists, current));
    }

    public synchronized InvocationFuture<Void> setBlack(String account, boolean black) {
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        if (black) {
            setOf(blackLists, current).add(account);
        } else {
            setOf(blackLists, current).remove(account);
        }
        (black ? blackListAdded : blackListRemoved).notify(Collections.singletonList(account));
        return InvocationFuture.success(null);
    }

    public synchronized boolean isNeedMessageNotify(String account) {
        return current == null || !isIn(silenced, current, account);
    }

    public synchronized InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        if (notify) {
            setOf(silenced, current).remove(account);
        } else {
            setOf(silenced, current).add(account);
        }
        return InvocationFuture.success(null);
    }

    // ---------------------------------------------------------------- teams

    private Team teamFor(String tid, TeamData data) {
        boolean mine = current != null && data.members.containsKey(current);
        TeamMessageNotifyTypeEnum notify = data.notify.get(current);
        return new Team(tid, data.name, data.icon, data.type, data.creator, data.members.size(), mine,
                notify == null ? TeamMessageNotifyTypeEnum.All : notify);
    }

    public synchronized Team team(String tid) {
        TeamData data = teams.get(tid);
        return data == null ? null : teamFor(tid, data);
    }

    public synchronized List<Team> myTeams() {
        List<Team> list = new ArrayList<>();
        for (Map.Entry<String, TeamData> entry : teams.entrySet()) {
            if (current != null && entry.getValue().members.containsKey(current)) {
                list.add(teamFor(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    public synchronized List<TeamMember> members(String tid) {
        TeamData data = teams.get(tid);
        return data == null ? null : new ArrayList<>(data.members.values());
    }

    public synchronized InvocationFuture<Void> setTeamNotify(String tid, TeamMessageNotifyTypeEnum notify) {
        TeamData data = teams.get(tid);
        if (current == null) {
            return InvocationFuture.failure(CODE_NOT_LOGGED_IN);
        }
        if (data == null || !data.members.containsKey(current)) {
            return InvocationFuture.failure(CODE_NOT_FOUND);
        }
        data.notify.put(current, notify);
        teamUpdate.notify(Collections.singletonList(teamFor(tid, data)));
        return InvocationFuture.success(null);
    }

    /** The server's side: makes a team, or renames an existing one, with the creator as its owner. */
    public synchronized void createTeam(String tid, String name, String icon, TeamTypeEnum type, String creator,
                                        List<String> accounts) {
        TeamData data = teams.get(tid);
        if (data == null) {
            data = new TeamData();
            data.creator = creator;
            teams.put(tid, data);
        }
        data.name = name;
        data.icon = icon;
        data.type = type;
        List<String> all = new ArrayList<>();
        all.add(creator);
        if (accounts != null) {
            all.addAll(accounts);
        }
        addTeamMembers(tid, all);
    }

    /** The server's side: accounts join the team. */
    public synchronized void addTeamMembers(String tid, List<String> accounts) {
        TeamData data = teams.get(tid);
        if (data == null) {
            return;
        }
        List<TeamMember> added = new ArrayList<>();
        for (String account : accounts) {
            if (!data.members.containsKey(account)) {
                TeamMember member = new TeamMember(tid, account,
                        account.equals(data.creator) ? TeamMemberType.Owner : TeamMemberType.Normal,
                        true, System.currentTimeMillis());
                data.members.put(account, member);
                added.add(member);
            }
        }
        if (!added.isEmpty() && current != null) {
            teamUpdate.notify(Collections.singletonList(teamFor(tid, data)));
            memberUpdate.notify(added);
        }
    }

    /** The server's side: an account leaves the team (or is removed from it). */
    public synchronized void removeTeamMember(String tid, String account) {
        TeamData data = teams.get(tid);
        TeamMember member = data == null ? null : data.members.remove(account);
        if (member == null || current == null) {
            return;
        }
        Team team = teamFor(tid, data);
        if (account.equals(current)) {
            teamRemove.notify(team);
        } else {
            teamUpdate.notify(Collections.singletonList(team));
        }
        memberRemove.notify(Collections.singletonList(
                new TeamMember(tid, account, member.getType(), false, member.getJoinTime())));
    }

    // ---------------------------------------------------------------- user info

    public synchronized NimUserInfo userInfo(String account) {
        return users.get(account);
    }

    public synchronized List<NimUserInfo> userInfos(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = users.get(account);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** The server's side: sets an account's profile, making the account known to the IM. */
    public synchronized void updateUserInfo(String account, String name, String avatar) {
        NimUserInfo info = new NimUserInfo(account, name, avatar);
        users.put(account, info);
        userInfoUpdate.notify(Collections.singletonList(info));
    }

    /** Drops everything, for a fresh start (tests). */
    public synchronized void reset() {
        users.clear();
        messages.clear();
        pendingMessages.clear();
        pendingNotifications.clear();
        friends.clear();
        blackLists.clear();
        silenced.clear();
        teams.clear();
        current = null;
        chattingId = "";
        chattingType = SessionTypeEnum.None;
    }
}
