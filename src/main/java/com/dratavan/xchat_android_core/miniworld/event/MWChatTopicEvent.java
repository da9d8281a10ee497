package com.dratavan.xchat_android_core.miniworld.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A world's group chat topic changed.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MWChatTopicEvent {
    private long worldId;
    private String topic;
}
