package com.evveza.im.business.chatroom.constant;

/**
 * Lock state of a micro; its value is MicroInfo.getPositionStatus().
 */
public enum MicroPositionStatus {
    UNLOCK(0),
    LOCK(1);

    private final int value;

    MicroPositionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
