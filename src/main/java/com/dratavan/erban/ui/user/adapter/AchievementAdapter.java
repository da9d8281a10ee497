package com.dratavan.erban.ui.user.adapter;

import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.UserDetailGiftAchievementInfo;

/**
 * What the tabs of a user's page report to their host: the dynamics tab its count of dynamics
 * (setDynamicCount) and the gift wall tab the achievements it loaded (updateAchievement). The host
 * writes only updateDynamicCount and updateAlbumCount; the reports are adapted to them, the
 * achievements as the number of lit gifts over all groups.
 */
public interface AchievementAdapter {

    void updateDynamicCount(int count);

    void updateAlbumCount(int count);

    default void setDynamicCount(int count) {
        updateDynamicCount(count);
    }

    /**
     * info is null when nothing has loaded (or the load failed); that counts as no lit gifts.
     */
    default void updateAchievement(UserDetailGiftAchievementInfo info) {
        int count = 0;
        if (info != null && info.getAchievementList() != null) {
            for (GiftAchievementInfo group : info.getAchievementList()) {
                count += group.getAttainNum();
            }
        }
        updateAlbumCount(count);
    }
}
