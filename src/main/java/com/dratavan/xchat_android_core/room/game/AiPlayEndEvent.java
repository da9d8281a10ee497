package com.dratavan.xchat_android_core.room.game;

/**
 * A game with the robot player has ended; the robot leaves the mic.
 */
public class AiPlayEndEvent {
    public long aiUid;

    public AiPlayEndEvent(long aiUid) {
        this.aiUid = aiUid;
    }
}
