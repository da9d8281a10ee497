package com.dratavan.xchat_android_core.room.game;

/**
 * Asks the room to invite someone else to the same game.
 */
public class ChangeUserEvent {
    public GameInfo gameInfo;

    public ChangeUserEvent(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
