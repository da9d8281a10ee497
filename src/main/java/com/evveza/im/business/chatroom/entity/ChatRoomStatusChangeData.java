/*
 * Pairs a room id with the link state it moved to; ChatRoomServiceObserver.observeOnlineStatus
 * lets observers receive these through client.roomStatus.
 */
package com.evveza.im.business.chatroom.entity;

import com.evveza.im.business.chatroom.constant.ChatRoomStatus;

/**
 * A room's link state changed.
 */
public class ChatRoomStatusChangeData {

    private final long chatRoomId;
    private final ChatRoomStatus chatRoomStatus;

    public ChatRoomStatusChangeData(long chatRoomId, ChatRoomStatus chatRoomStatus) {
        this.chatRoomId = chatRoomId;
        this.chatRoomStatus = chatRoomStatus;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public ChatRoomStatus getChatRoomStatus() {
        return chatRoomStatus;
    }
}
