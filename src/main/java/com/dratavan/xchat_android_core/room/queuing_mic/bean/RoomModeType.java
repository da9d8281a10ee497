package com.dratavan.xchat_android_core.room.queuing_mic.bean;

/**
 * The room's mode (RoomInfo.roomModeType): free seats, queuing for seats (排麦) or PK.
 */
public enum RoomModeType {
    OPEN_MICRO_MODE(1),
    OPEN_PK_MODE(2);

    private final int value;

    RoomModeType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
