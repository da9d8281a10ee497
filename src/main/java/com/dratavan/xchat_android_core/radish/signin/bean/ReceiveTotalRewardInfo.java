package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * The prize received for a cumulative sign-in reward.
 */
@Data
public class ReceiveTotalRewardInfo {
    private String prizeName;
    private String prizeIcon;
    private int prizeNum;
}
