package com.evveza.im.business.chatroom.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * What enterChatRoom needs: the room and the entry token the app's server gave for it.
 */
@Getter
@Setter
public class EnterChatRoomData {

    private long roomId;

    private String token;

    public EnterChatRoomData(long roomId) {
        this.roomId = roomId;
    }
}
