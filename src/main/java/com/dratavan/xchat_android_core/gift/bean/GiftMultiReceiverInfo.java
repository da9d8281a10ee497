package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One gift sent to several members at once (each receives giftNum).
 */
@Data
public class GiftMultiReceiverInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long roomUid;
    private int giftId;
    private int giftNum;
    private GiftInfo gift;
    private List<GiftReceiver> targetUsers;
}
