package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of a user's gift achievements: its name, how many of its gifts are lit of the total,
 * and the gifts.
 */
public class GiftAchievementInfo implements Serializable {
    private String typeName;
    private int attainNum;
    private int totalNum;
    private List<GiftAchievementInfoSub> giftList;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getAttainNum() {
        return attainNum;
    }

    public void setAttainNum(int attainNum) {
        this.attainNum = attainNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<GiftAchievementInfoSub> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftAchievementInfoSub> giftList) {
        this.giftList = giftList;
    }
}
