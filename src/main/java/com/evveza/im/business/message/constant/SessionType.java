package com.evveza.im.business.message.constant;

public enum SessionType {
    /** A message of a chat room; its session id is the room id. */
    CHATROOM,
    /** A message the server sends to every logged-in client. */
    SYSTEM
}
