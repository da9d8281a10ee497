package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One gift sent to everyone on the seats (the whole-mic send): sender, gift, count and the receivers' uids.
 */
@Data
public class MultiGiftReceiveInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long roomUid;
    private int giftId;
    private int giftNum;
    private GiftInfo gift;
    private List<Long> targetUids;
}
