package com.dratavan.xchat_android_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A gold product of the charge list: its price (money, yuan), the gold given on top, and whether it
 * is the one selected on the charge screen.
 */
@Data
public class ChargeBean implements Serializable {
    public int chargeProdId;
    private String prodName;
    private int money;
    private int giftGoldNum;
    private int channel;
    public boolean isSelected;

    public ChargeBean() {
    }

    public ChargeBean(int money) {
        this.money = money;
    }
}
