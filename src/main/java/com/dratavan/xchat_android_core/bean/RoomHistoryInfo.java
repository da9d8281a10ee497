package com.dratavan.xchat_android_core.bean;

/**
 * A room the user was in: its owner, avatar, title and whether it is open now.
 */
public class RoomHistoryInfo {
    private long uid;
    private long roomId;
    private String avatar;
    private String title;
    private boolean valid;

    public long getUid() {
        return uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public boolean isValid() {
        return valid;
    }
}
