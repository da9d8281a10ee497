package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A gift of an achievement group: its price (consumeType 1 gold, else radish), how many the user
 * received (status 0 while not lit) and the tip that tells how to light it.
 */
public class GiftAchievementInfoSub implements Serializable {
    private String giftName;
    private String picUrl;
    private int goldPrice;
    private int consumeType;
    private int giftSum;
    private int status;
    private String tip;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getGoldPrice() {
        return goldPrice;
    }

    public void setGoldPrice(int goldPrice) {
        this.goldPrice = goldPrice;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public int getGiftSum() {
        return giftSum;
    }

    public void setGiftSum(int giftSum) {
        this.giftSum = giftSum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
