package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A member on a mic of a room in the home lists.
 */
public class MicMemberInfos implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
