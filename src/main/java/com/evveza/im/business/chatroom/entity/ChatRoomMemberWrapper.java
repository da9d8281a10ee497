/*
 * Wraps one ChatRoomMember from a member fetch and hands back the same member it was built with.
 */
package com.evveza.im.business.chatroom.entity;

/**
 * One entry of a member fetch.
 */
public class ChatRoomMemberWrapper {

    private final ChatRoomMember chatRoomMember;

    public ChatRoomMemberWrapper(ChatRoomMember chatRoomMember) {
        this.chatRoomMember = chatRoomMember;
    }

    public ChatRoomMember getChatRoomMember() {
        return chatRoomMember;
    }
}
