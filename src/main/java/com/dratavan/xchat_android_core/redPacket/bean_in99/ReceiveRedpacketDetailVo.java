package com.dratavan.xchat_android_core.redPacket.bean_in99;

import lombok.Data;

/**
 * One red packet the user claimed, in the received record.
 */
@Data
public class ReceiveRedpacketDetailVo {
    private String nick;
    private String avatar;
    private long claimTime;
    private int claimedAmount;
    private boolean luckiest;
}
