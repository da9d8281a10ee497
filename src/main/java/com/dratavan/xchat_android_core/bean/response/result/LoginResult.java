package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

/**
 * The answer to a login: on a ban, the date the ban ends; on a login that needs a phone code,
 * whether to show it; for a super admin, superCodeVerify 1 when the admin code must be checked.
 */
public class LoginResult extends ServiceResult<AccountInfo> {
    private long date;
    private boolean verifyCode;
    private int superCodeVerify;

    public long getDate() {
        return date;
    }

    public boolean isVerifyCode() {
        return verifyCode;
    }

    public int getSuperCodeVerify() {
        return superCodeVerify;
    }
}
