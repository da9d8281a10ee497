package com.dratavan.xchat_android_core.miniworld.event;

import lombok.Data;

/**
 * The current user left a world's group chat.
 */
@Data
public class MiniWorldTeamExitEvent {
    private long worldId;
}
