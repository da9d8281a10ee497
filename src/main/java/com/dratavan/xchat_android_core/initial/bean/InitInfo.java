package com.dratavan.xchat_android_core.initial.bean;

import lombok.Data;

/**
 * The app's settings the server hands out at start: the server's time (ms), the public chat hall's
 * uid, the treasure box switch, the level a world's group chat needs, and who of a union room sees
 * the room data (1 the owner, 2 owner and admins).
 */
@Data
public class InitInfo {
    private long serverTime;
    private String publicChatHallUid;
    private BoxInfo boxInfo;
    private int worldGroupChatLevelNo;
    private int openRoomData;
}
