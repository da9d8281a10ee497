package com.dratavan.xchat_android_core.miniworld.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A world's group chat member count changed.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MWGroupChatMemberEvent {
    private long worldId;
    private int count;
}
