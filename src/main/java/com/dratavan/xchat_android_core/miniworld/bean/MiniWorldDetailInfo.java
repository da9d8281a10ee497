package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * A world as its page and its share card show it, with the current user's membership.
 */
@Data
public class MiniWorldDetailInfo {
    private long id;
    private String name;
    private String icon;
    private boolean inWorld;
    private long ownerUid;
    private String ownerNick;
    private String ownerAvatar;
    private int memberNum;
    /** The IM team of the world's group chat. */
    private String tid;
    /** 世界公告 */
    private String notice;
    private MiniWorldDetailInfoWithCurrentMember currentMember;
}
