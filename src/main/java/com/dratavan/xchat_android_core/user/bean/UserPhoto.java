/*
 * Serializable holder of one album photo: a numeric pid and the photo's URL, each read and written
 * through plain accessors with no checks.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A photo of a user's album.
 */
public class UserPhoto implements Serializable {
    private long pid;
    private String photoUrl;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
