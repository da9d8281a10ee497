package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A gift of the gift list: its price in gold (consumeType 1) or radish (consumeType 2), its kind
 * (giftType), the noble level it needs, and for a backpack gift the count held.
 */
@Data
public class GiftInfo implements Serializable {
    private int giftId;
    private String giftName;
    private int giftType;
    private int goldPrice;
    private String giftUrl;
    private String picUrl;
    private int consumeType;
    private boolean nobleGift;
    private int level;
    private boolean sendMsg;
    /** 1: a draw (balloon) gift, with giftSend / giftGet. */
    private int isDraw;
    private int giftSend;
    private int giftGet;
    /** Backpack gifts: how many are held. */
    private int count;
}
