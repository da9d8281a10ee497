package com.dratavan.erban.ui.login;

import android.text.TextUtils;

/**
 * Checks a mainland mobile number: 11 digits starting with 1. On failure it keeps a message for
 * getErrorMessage.
 */
public class PhoneValidator {
    private String errorMessage;

    public boolean isValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            errorMessage = "手机号不能为空！";
            return false;
        }
        if (!phone.matches("1\\d{10}")) {
            errorMessage = "请输入正确的手机号";
            return false;
        }
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
