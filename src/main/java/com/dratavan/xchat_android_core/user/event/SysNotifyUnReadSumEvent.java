package com.dratavan.xchat_android_core.user.event;

/**
 * Posted with the count of unread system notices.
 */
public class SysNotifyUnReadSumEvent {
    private final int unreadCount;

    public SysNotifyUnReadSumEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
