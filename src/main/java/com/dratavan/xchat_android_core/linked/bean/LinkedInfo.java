package com.dratavan.xchat_android_core.linked.bean;

import lombok.Data;

/**
 * What a deep link that opened the app carries: the sharing channel and user, and where to jump
 * (type "2" a room, "3" a web page, "4" a family, "5" a mini world, "6" a dynamic).
 */
@Data
public class LinkedInfo {
    private String channel;
    private String uid;
    private String type;
    private String roomUid;
    private String familyId;
    private String url;
    private String worldId;
    private String dynamicId;
}
