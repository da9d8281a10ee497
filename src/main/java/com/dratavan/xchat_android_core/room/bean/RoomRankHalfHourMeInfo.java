package com.dratavan.xchat_android_core.room.bean;

import lombok.Data;

/**
 * The current room's place on the half-hour ranking (seqNo 0: not ranked) and its distance to the
 * room before it.
 */
@Data
public class RoomRankHalfHourMeInfo {
    private String avatar;
    private long erbanNo;
    private String roomTitle;
    private int seqNo;
    private double totalNum;
}
