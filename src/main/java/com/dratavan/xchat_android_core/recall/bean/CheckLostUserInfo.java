package com.dratavan.xchat_android_core.recall.bean;

import java.io.Serializable;

/**
 * Whether the current user counts as a user who left and came back, and whether the user already
 * took the award for coming back.
 */
public class CheckLostUserInfo implements Serializable {
    private boolean lostUser;
    private boolean claimedAward;

    public boolean isLostUser() {
        return lostUser;
    }

    public void setLostUser(boolean lostUser) {
        this.lostUser = lostUser;
    }

    public boolean isClaimedAward() {
        return claimedAward;
    }

    public void setClaimedAward(boolean claimedAward) {
        this.claimedAward = claimedAward;
    }
}
