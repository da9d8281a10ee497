package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * A world's group chat: its id, its IM team (tid), its owner, topic and the count of the world's open parties.
 */
@Data
public class MWChatInfo {
    private long chatId;
    private String tid;
    private long uid;
    private long worldId;
    private String topic;
    private int count;
}
