package com.dratavan.xchat_android_core.redPacket.bean_in99;

import lombok.Data;

/**
 * One red packet the user sent, in the sent record: its kind as shown, amount and claims against num.
 */
@Data
public class SendRedpacketDetailVo {
    private String type;
    private long createTime;
    private int amount;
    private int num;
    private int claimedNum;
}
