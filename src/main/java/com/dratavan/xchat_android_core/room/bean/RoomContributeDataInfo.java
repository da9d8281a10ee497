package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

/**
 * A page of a room's contribution ranking; dayRankings and total are a member's own day list and
 * sum.
 */
@Data
public class RoomContributeDataInfo implements Serializable {
    private ArrayList<RoomContributeUserInfo> rankings;
    private ArrayList<RoomContributeUserInfo> dayRankings;
    private double total;
}
