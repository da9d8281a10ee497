package com.dratavan.xchat_android_core.share.bean;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import lombok.Data;

/**
 * The card of a room shared in a chat: what it shows and where tapping it leads.
 */
@Data
public class InAppSharingRoomInfo {
    private RoomInfo info;
    private String title;
    private String avatar;
    private String actionName;
    private int routerType;
    private String routerValue;
}
