package com.dratavan.xchat_android_core.room.bean;

import lombok.Data;

/**
 * A room tag (/room/tag/all): its id and name.
 */
@Data
public class RoomSettingTabInfo {
    private int id;
    private String name;
}
