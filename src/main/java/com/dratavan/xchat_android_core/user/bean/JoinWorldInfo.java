/*
 * Holds one joined world's id, name and icon as get/set pairs; UserInfo keeps a list of these, and
 * its removeWorld drops entries by matching worldId.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A mini world the user joined, as shown on the user's page.
 */
public class JoinWorldInfo implements Serializable {
    /**
     * The key that UserInfo.removeWorld compares by value.
     */
    private long worldId;
    private String name;
    private String icon;

    public long getWorldId() {
        return worldId;
    }

    public void setWorldId(long worldId) {
        this.worldId = worldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
