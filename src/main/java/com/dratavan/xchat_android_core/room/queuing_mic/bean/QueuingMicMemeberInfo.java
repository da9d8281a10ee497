/*
 * Holds one queued user's profile and decorations as the server returns it; RespQueuingMicListInfo
 * carries a list of these in its queue field.
 */
package com.dratavan.xchat_android_core.room.queuing_mic.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A user queuing for a seat.
 */
@Data
public class QueuingMicMemeberInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int age;
    private int defUser;
    private boolean newUser;
    private boolean hasPrettyErbanNo;
    private int nobleId;
    private String headWearPic;
    private String micDecorate;
    private String userDesc;
}
