package com.dratavan.xchat_android_core.level.event;

/**
 * Posted when the current user's wealth level rose; carries the name of the new level.
 */
public class LevelUpEvent {
    private final String levelName;

    public LevelUpEvent(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }
}
