package com.evveza.im.business.chatroom.constant;

/**
 * Kind of a chat room notification message (ChatRoomNotification).
 */
public enum ChatRoomNotifyType {
    /** A member entered; the source is the member. */
    ENTER,
    /** A member left or was put out; the source is the member. */
    EXIT,
    /** The targets were put on the black list. */
    ADD_BLACK,
    /** The targets were muted. */
    ADD_MUTE,
    /** The targets may speak again. */
    REMOVE_MUTE,
    /** The targets' roles changed. */
    MEMBER_ROLE_UPDATE,
    /** The targets' nick, avatar or custom info changed. */
    MEMBER_INFO_UPDATED,
    /** The micros' lock or voice state changed. */
    MICRO_STATUS_CHANGE,
    /** Members went up, down or were moved on the micros. */
    MICRO_MEMBER_CHANGE,
    /** The room's info (its remote ext) changed. */
    CHAT_ROOM_INFO_UPDATED
}
