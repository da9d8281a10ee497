/*
 * Carries the ChatRoomInfo of the entered room, with its id, online count and remote ext.
 */
package com.evveza.im.business.chatroom.entity;

/**
 * Answer of enterChatRoom: the room entered.
 */
public class EnterChatRoomResultData {

    private final ChatRoomInfo chatRoomInfo;

    public EnterChatRoomResultData(ChatRoomInfo chatRoomInfo) {
        this.chatRoomInfo = chatRoomInfo;
    }

    public ChatRoomInfo getChatRoomInfo() {
        return chatRoomInfo;
    }
}
