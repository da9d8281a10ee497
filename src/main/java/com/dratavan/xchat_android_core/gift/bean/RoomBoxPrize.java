package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A prize won in a room: from the balloon draw, or from a lucky bag that sendUid gave (luckyBagId &gt; 0).
 */
@Data
public class RoomBoxPrize implements Serializable {
    private long uid;
    private String nick;
    private String roomTitle;
    private long sendUid;
    private String sendNick;
    private long luckyBagId;
    private String luckyBagName;
    private String prizeName;
    private int prizeNum;
    private int prizeValue;
}
