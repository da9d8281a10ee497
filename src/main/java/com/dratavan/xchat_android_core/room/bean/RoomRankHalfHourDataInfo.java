package com.dratavan.xchat_android_core.room.bean;

import java.util.List;

import lombok.Data;

/**
 * The half-hour room ranking: the rooms ranked and the current room's own place.
 */
@Data
public class RoomRankHalfHourDataInfo {
    private RoomRankHalfHourMeInfo me;
    private List<RoomRankHalfHourRankInfo> rankVoList;
}
