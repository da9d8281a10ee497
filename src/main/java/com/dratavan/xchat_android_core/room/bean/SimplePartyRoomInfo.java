package com.dratavan.xchat_android_core.room.bean;

import lombok.Data;

/**
 * A party room of the swipe list (/room/chat/party/get): its owner's uid.
 */
@Data
public class SimplePartyRoomInfo {
    private long uid;
}
