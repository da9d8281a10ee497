/*
 * Checks a verification code: empty input or any length other than five characters fails, storing
 * a message that getErrorMessage returns afterwards; a passing check leaves the last message
 * untouched.
 */
package com.dratavan.erban.ui.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class VerifyCodeValidator {
    private String errorMessage;

    public boolean validate(@NonNull CharSequence verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            errorMessage = "验证码不能为空！";
            return false;
        }
        char firstCharacter = verifyCode.charAt(0);
        if (verifyCode.length() != 5) {
            errorMessage = "验证码长度为5个字符";
            return false;
        }
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
