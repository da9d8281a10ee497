package com.evveza.im.business.chatroom.entity;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Names a member of a room for a mute, black list or kick. enable switches the mute or black
 * list on or off; notifyExt reaches the kicked member with its kick-out event.
 */
@Getter
@Setter
public class ChatRoomMemberOption {

    private final long roomId;

    private final long userId;

    private boolean enable;

    private Map<String, String> notifyExt;

    public ChatRoomMemberOption(long roomId, long userId) {
        this.roomId = roomId;
        this.userId = userId;
    }
}
