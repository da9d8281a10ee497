package com.evveza.im.business.chatroom.constant;

/**
 * Voice state of a micro; its value is MicroInfo.getMicStatus().
 */
public enum MicroMICStatus {
    OPEN(0),
    MUTE(1);

    private final int value;

    MicroMICStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
