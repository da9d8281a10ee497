package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * A reward of the sign-in calendar (a day's reward or a cumulative one): the day it belongs to,
 * the reward and whether it has been received.
 */
@Data
public class RewardNoticeInfo {
    private long signRewardConfigId;
    private int signDays;
    private String signRewardName;
    private String icon;
    private int signType;
    private boolean receive;
    private boolean canReplenishSign;

    public boolean getReceive() {
        return receive;
    }
}
