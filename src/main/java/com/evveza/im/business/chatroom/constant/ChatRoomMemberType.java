package com.evveza.im.business.chatroom.constant;

/**
 * Member lists of a room that fetchRoomMembersByType returns.
 */
public enum ChatRoomMemberType {
    /** The members in the room now. */
    NORMAL,
    /** The room's black list. */
    BLOCK,
    /** The members muted in the room. */
    MUTE
}
