package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * The room recommended to a user who just completed the profile (0 when none).
 */
public class UserRecommendRoomInfo implements Serializable {
    private long recommendRoomUid;

    public long getRecommendRoomUid() {
        return recommendRoomUid;
    }

    public void setRecommendRoomUid(long recommendRoomUid) {
        this.recommendRoomUid = recommendRoomUid;
    }
}
