// Stand-in for the NetEase IM UIKit: gives the profile (name, avatar) of an account.
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {

    /** The profile known now, or null; a missing one is fetched for later calls. */
    UserInfo getUserInfo(String account);
}
