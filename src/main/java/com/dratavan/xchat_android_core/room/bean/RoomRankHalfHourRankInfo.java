package com.dratavan.xchat_android_core.room.bean;

import lombok.Data;

/**
 * A room on the half-hour ranking.
 */
@Data
public class RoomRankHalfHourRankInfo {
    private long uid;
    private String avatar;
    private long erbanNo;
    private String roomTitle;
    private double totalNum;
}
