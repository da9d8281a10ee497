package com.dratavan.xchat_android_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The current user's wallet: gold (of which chargeGoldNum bought and nobleGoldNum from nobility) and diamonds.
 */
@Data
public class WalletInfo implements Serializable {
    public long uid;
    public double goldNum;
    public double diamondNum;
    public double chargeGoldNum;
    public double nobleGoldNum;
}
