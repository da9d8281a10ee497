package com.evveza.im.business.chatroom.constant;

/**
 * Link state of one chat room, carried by ChatRoomStatusChangeData.
 */
public enum ChatRoomStatus {
    IN_ROOM,
    LOSE_CONNECTION,
    ENTER_FAILED,
    SERVER_KICKED
}
