package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The monster-hunting messages of a room.
 */
public class MonsterProtocol {

    /**
     * A monster's state: monsterStatus 1 coming (beforeAppearSeconds), 2 appeared (beforeDisappearSeconds),
     * 3 fought, 4 gone; notifyMessage is the text shown in the room.
     */
    @Data
    public static class DataBean implements Serializable {
        private long monsterId;
        private long appearRoomUid;
        private int monsterStatus;
        private long beforeAppearSeconds;
        private long beforeDisappearSeconds;
        private String notifyMessage;
    }
}
