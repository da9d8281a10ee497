package com.dratavan.xchat_android_core.union;

import java.io.Serializable;

import lombok.Data;

/**
 * A user's union: the union (name, avatar, its room's owner presidentUid and uid, type 1..3, tag),
 * the member's role in it (1 president, 2 member), the days since joining, and the badges.
 */
@Data
public class UnionMemberVo implements Serializable {
    private long uid;
    private long presidentUid;
    private String name;
    private String unionAvatar;
    private int type;
    private int tag;
    private int role;
    private int joinDayNum;
    private String picUrl;
    private String thumbnailUrl;
    private String unionPicUrl;
}
