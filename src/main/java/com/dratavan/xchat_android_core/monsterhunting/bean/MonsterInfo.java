package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The monster of a room as the server reports it (monsterStatus 2: appeared, for beforeDisappearSeconds).
 */
@Data
public class MonsterInfo implements Serializable {
    private long monsterId;
    private long appearRoomUid;
    private int monsterStatus;
    private long beforeDisappearSeconds;
}
