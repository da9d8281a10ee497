package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A gift on a user's gift wall: the gift and how many of it the user received.
 */
public class GiftWallInfo implements Serializable {
    private String giftName;
    private String picUrl;
    private int reciveCount;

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

    public int getReciveCount() {
        return reciveCount;
    }

    public void setReciveCount(int reciveCount) {
        this.reciveCount = reciveCount;
    }
}
