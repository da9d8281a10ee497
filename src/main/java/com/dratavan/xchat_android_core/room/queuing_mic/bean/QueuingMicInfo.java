package com.dratavan.xchat_android_core.room.queuing_mic.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A seat change of queuing mode told to the room: the seat (micPos, "-1" the owner's) and who
 * made it.
 */
@Data
public class QueuingMicInfo implements Serializable {
    private String micPos;
    private String operatorUid;
    private String operatorNick;
}
