package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One gift sent to one member: sender, receiver, gift and count (luckybagId &gt; 0 when it came from a lucky bag).
 */
@Data
public class GiftReceiveInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long targetUid;
    private String targetNick;
    private String targetAvatar;
    private long roomUid;
    private int giftId;
    private int giftNum;
    private long luckybagId;
    private GiftInfo gift;
}
