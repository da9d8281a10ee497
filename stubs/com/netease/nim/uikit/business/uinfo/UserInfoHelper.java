// Stand-in for the NetEase IM UIKit: how an account is named in the UI.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    /** The profile's name, or the account itself while there is none. */
    public static String getUserDisplayName(String account) {
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : account;
    }
}
