package com.evveza.im.business.chatroom.entity;

import java.util.Map;

/**
 * A room: its id, how many members are in it, and the info the app keeps in its remote ext.
 */
public class ChatRoomInfo {

    private final long roomId;
    private final int onlineCount;
    private final Map<String, Object> remoteExt;

    public ChatRoomInfo(long roomId, int onlineCount, Map<String, Object> remoteExt) {
        this.roomId = roomId;
        this.onlineCount = onlineCount;
        this.remoteExt = remoteExt;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public Map<String, Object> getRemoteExt() {
        return remoteExt;
    }
}
