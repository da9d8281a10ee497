package com.dratavan.xchat_android_core.room.pk.bean;

import java.util.List;

import lombok.Data;

/**
 * A room's PK: its status (1 created, 2 running, 3 ended), how long it lasts (seconds) and how long
 * is left, how votes count (voteMode 1 gift value, 2 givers), its teams and, once ended, its result
 * (0 a draw, else the winning team).
 */
@Data
public class RoomPkData {
    public static final int STATUS_FIGHTING = 2;

    private String pkId;
    private int pkStatus;
    private int voteMode;
    private long duration;
    private long curPkTimeUntilEnd;
    private int result;
    private List<PKTeamInfo> teams;
}
