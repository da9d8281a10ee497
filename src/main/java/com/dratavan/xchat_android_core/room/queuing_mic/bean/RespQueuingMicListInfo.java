package com.dratavan.xchat_android_core.room.queuing_mic.bean;

import java.util.List;

import lombok.Data;

/**
 * A page of the room's seat queue: how many queue (count), the current user's place (myPos, below
 * 0 when not queuing) and the users.
 */
@Data
public class RespQueuingMicListInfo {
    private int count;
    private int myPos;
    private List<QueuingMicMemeberInfo> queue;
}
