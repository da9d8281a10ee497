package com.dratavan.xchat_android_core.level.event;

/**
 * Posted when the current user's charm level rose; carries the name of the new level.
 */
public class CharmLevelUpEvent {
    private final String levelName;

    public CharmLevelUpEvent(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }
}
