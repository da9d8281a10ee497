package com.dratavan.xchat_android_core.auth.exception;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;

/**
 * The QQ account has no account here yet: the old member logs in with phone and password to bind
 * it (openid is the QQ account's).
 */
public class OldMemberException extends Exception {
    private String openid;

    public OldMemberException(ServiceResult<String> result, String openid) {
        super(result.getMessage());
        this.openid = openid;
    }
}
