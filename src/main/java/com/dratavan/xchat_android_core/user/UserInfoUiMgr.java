package com.dratavan.xchat_android_core.user;

import android.arch.lifecycle.MutableLiveData;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * The user whose page is open: the page sets the uid and, once loaded, the user's info, which the
 * page's tabs read or observe.
 */
public class UserInfoUiMgr extends MutableLiveData<UserInfo> {
    private Long uid;

    private UserInfoUiMgr() {
    }

    public static UserInfoUiMgr get() {
        return Helper.INSTANCE;
    }

    /**
     * The uid of the user whose page is open; null before a page set one.
     */
    public Long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private static final class Helper {
        private static final UserInfoUiMgr INSTANCE = new UserInfoUiMgr();
    }
}
