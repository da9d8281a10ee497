package com.dratavan.xchat_android_core.room.pk.bean;

import java.util.List;

import lombok.Data;

/**
 * A page of the room's past PKs.
 */
@Data
public class PKRecordListInfo {
    private List<PKRecordInfo> records;
}
