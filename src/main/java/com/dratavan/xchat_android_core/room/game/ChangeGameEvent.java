package com.dratavan.xchat_android_core.room.game;

/**
 * Asks the room's game panel to go back to choosing a game.
 */
public class ChangeGameEvent {
}
