/*
 * Wraps the HomeRoomListInfo of a received room in an immutable event object, so listeners get it
 * through its one getter.
 */
package com.dratavan.xchat_android_core.room.model.pushhome.event;

import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;

/**
 * A room came in through the public hall.
 */
public class ConnectRoomEvent {
    private final HomeRoomListInfo homeRoomListInfo;

    public ConnectRoomEvent(HomeRoomListInfo homeRoomListInfo) {
        this.homeRoomListInfo = homeRoomListInfo;
    }

    public HomeRoomListInfo getHomeRoomListInfo() {
        return homeRoomListInfo;
    }
}
