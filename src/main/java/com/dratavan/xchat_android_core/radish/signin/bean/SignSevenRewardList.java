package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * One day of the seven-day sign-in: its day, reward count and whether it was received (0 no).
 */
@Data
public class SignSevenRewardList {
    private int signDays;
    private int rewardDays;
    private int rewardNum;
    private int isReceive;
}
