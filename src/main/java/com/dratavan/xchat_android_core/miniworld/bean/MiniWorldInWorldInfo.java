package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * Whether a user is a member of the world a room belongs to.
 */
@Data
public class MiniWorldInWorldInfo {
    private long worldId;
    private String worldName;
    private boolean inWorld;
}
