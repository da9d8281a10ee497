package com.evveza.im.business.chatroom.constant;

/**
 * Why the server put this client out of a chat room.
 */
public enum ChatRoomKickOutReason {
    /** An owner or manager kicked the member. */
    KICK_OUT_BY_PERSON,
    /** The member was put on the room's black list. */
    BE_BLACKLISTED,
    /** The room was closed. */
    CHAT_ROOM_INVALID,
    /** The same account entered the room from another client. */
    KICK_OUT_BY_CONFLICT_LOGIN
}
