package com.dratavan.xchat_android_core.community.bean;

import lombok.Data;

/**
 * A community notice: someone liked, commented, replied or gave flowers to a dynamic.
 */
@Data
public class CommunityNoticeInfo {
    private int type;
    private int actionType;
    private long uid;
    private String nick;
    private String avatar;
    private String message;
    private String content;
    private int commentLevel;
    private int flowerNum;
    private long publishTime;
    private long dynamicId;
    private long worldId;
    private DynamicMedia dynamicRes;
}
