package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One gift-income bill: a gift received and the diamonds it brought.
 */
@Data
public class IncomeInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private String giftName;
    private String giftPic;
    private int giftNum;
    private double diamondNum;
    private long recordTime;
}
