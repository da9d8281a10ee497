/*
 * Wraps one page of fans as a single list field; the list is null until set and keeps the order it
 * was given.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the current user's fans.
 */
public class FansListInfo implements Serializable {
    private List<FansInfo> fansList;

    public List<FansInfo> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansInfo> fansList) {
        this.fansList = fansList;
    }
}
