/*
 * Serializable page of a user's dynamics: the WorldDynamicBean items in myDynamicInfoVoList plus a
 * total, set and read through plain accessors.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import java.util.List;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;

/**
 * A page of a user's dynamics and their total.
 */
public class UserinfoDynamicInfo implements Serializable {
    /**
     * Kept apart from the list's size, and nothing here keeps the two in step.
     */
    private int total;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<WorldDynamicBean> myDynamicInfoVoList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<WorldDynamicBean> getMyDynamicInfoVoList() {
        return myDynamicInfoVoList;
    }

    public void setMyDynamicInfoVoList(List<WorldDynamicBean> myDynamicInfoVoList) {
        this.myDynamicInfoVoList = myDynamicInfoVoList;
    }
}
