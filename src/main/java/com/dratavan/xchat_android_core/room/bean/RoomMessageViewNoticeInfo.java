package com.dratavan.xchat_android_core.room.bean;

import lombok.Data;

/**
 * A notice line shown on the room's public screen.
 */
@Data
public class RoomMessageViewNoticeInfo {
    private String tips;
}
