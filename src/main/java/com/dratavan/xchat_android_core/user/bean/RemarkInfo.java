package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * The remark (the name the current user gives another user) of a user.
 */
public class RemarkInfo implements Serializable {
    private long uid;
    private String remarkName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
