package com.dratavan.xchat_android_core.room.pk.bean;

import lombok.Data;

/**
 * A past PK of the room.
 */
@Data
public class PKRecordInfo {
    private String pkId;
}
