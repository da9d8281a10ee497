/*
 * Wraps a user's gift achievements as one list of GiftAchievementInfo groups, each with its own
 * lit and total counts; the list is null until set.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's gift achievements, in groups.
 */
public class UserDetailGiftAchievementInfo implements Serializable {
    private List<GiftAchievementInfo> achievementList;

    public List<GiftAchievementInfo> getAchievementList() {
        return achievementList;
    }

    public void setAchievementList(List<GiftAchievementInfo> achievementList) {
        this.achievementList = achievementList;
    }
}
