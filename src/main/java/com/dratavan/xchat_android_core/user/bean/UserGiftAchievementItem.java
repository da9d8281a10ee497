package com.dratavan.xchat_android_core.user.bean;

/**
 * A row of the gift achievements list: an achievement group and whether the row is open.
 */
public class UserGiftAchievementItem {
    private GiftAchievementInfo gifts;
    private boolean isopen;

    public UserGiftAchievementItem(GiftAchievementInfo gifts, boolean isopen) {
        this.gifts = gifts;
        this.isopen = isopen;
    }

    public GiftAchievementInfo getGifts() {
        return gifts;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
