package com.dratavan.xchat_android_core.community.bean;

import com.dratavan.xchat_android_core.user.bean.BaseUserInfo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One dynamic (a post) as the lists, the detail page and the share card show it; two beans are
 * the same dynamic when their ids are.
 */
@Data
@EqualsAndHashCode(of = "dynamicId", callSuper = false)
public class WorldDynamicBean extends BaseUserInfo implements Serializable {
    private long dynamicId;
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int age;
    private int nobleId;
    private String headwearPic;
    private String micDecorate;
    private boolean newUser;
    private boolean official;
    /** 0 text, 2 pictures. */
    private int type;
    private String content;
    private List<DynamicMedia> dynamicResList;
    private String shareCover;
    private long publishTime;
    private String city;
    private String area;
    private long worldId;
    private String worldName;
    private long worldUid;
    private boolean inWorld;
    private int likeCount;
    private boolean like;
    private int commentCount;
    private int flowerCount;
    private boolean flower;
    private boolean top;
    private int status;
    private boolean checking;
    private boolean firstDynamic;
    private String rermark;
    /** Where the dynamic is shown; set by the screens (1 own page, 2 and 3 others). */
    private byte userSite;
}
