package com.evveza.im.business.chatroom.constant;

/**
 * Order of fetched members by the time they entered the room (or were given a role).
 */
public enum FetchSortType {
    ASC,
    DESC
}
