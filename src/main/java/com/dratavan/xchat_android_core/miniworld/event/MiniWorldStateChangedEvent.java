package com.dratavan.xchat_android_core.miniworld.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The current user joined (join true) or left a world.
 */
@Data
@AllArgsConstructor
public class MiniWorldStateChangedEvent {
    private boolean join;
    private long worldId;
}
