// Stand-in for the NetEase IM SDK: sends, stores and reads the logged-in account's messages and sessions.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {
    /** setChattingAccount with this: no session is on screen. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";
    /** setChattingAccount with this: every session counts as on screen. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";

    /** Custom attachments that reach a receiver are rebuilt from their JSON by this parser. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimStore.get().setParser(parser);
    }

    /**
     * Stores the message for the sender and a copy for each receiver (the P2P account, or the other
     * team members). Fails with 404 for an unknown account or team, 403 when the sender is black-listed
     * by the receiver or is not in the team, 1001 when nobody is logged in.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return NimStore.get().send(message);
    }

    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        return NimStore.get().saveLocal(message, notify, time);
    }

    public void updateIMMessage(IMMessage message) {
        NimStore.get().update(message);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimStore.get().queryByUuid(uuids);
    }

    /** The messages before the anchor, the newest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return NimStore.get().history(anchor, limit);
    }

    public void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
        NimStore.get().clearHistory(sessionId, sessionType);
    }

    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return NimStore.get().queryRecentContact(contactId, sessionType);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(NimStore.get().recentContacts());
    }

    public int getTotalUnreadCount() {
        return NimStore.get().totalUnreadCount();
    }

    public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        NimStore.get().clearUnreadCount(contactId, sessionType);
    }

    /** The session now on screen; its messages count as read. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimStore.get().setChatting(account, sessionType);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return NimStore.get().sendNotification(notification);
    }
}
