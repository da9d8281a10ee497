package com.dratavan.xchat_android_core.room.bean;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;

/**
 * A chat-room member built by the app (from the server's lists or a seat's JSON), and the app's
 * reading of a member's role.
 */
public class AppChatRoomMember extends ChatRoomMember {

    /** The account is the uid as text. */
    public void setAccount(String account) {
        setUserId(Long.parseLong(account));
    }

    public static AppMemberType getAppMemberType(ChatRoomMember member) {
        return AppMemberType.typeOfValue(member.getRole());
    }

    public static boolean isChatRoomAdmin(ChatRoomMember member) {
        return member != null && getAppMemberType(member) == AppMemberType.MANGER;
    }
}
