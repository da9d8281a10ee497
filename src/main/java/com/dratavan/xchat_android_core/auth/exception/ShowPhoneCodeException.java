/*
 * Checked exception holding a message and one flag, set only in the constructor and read back
 * through isShowPhoneCode.
 */
package com.dratavan.xchat_android_core.auth.exception;

/**
 * The login needs a phone code first.
 */
public class ShowPhoneCodeException extends Exception {
    private boolean showPhoneCode;

    public ShowPhoneCodeException(String message, boolean showPhoneCode) {
        super(message);
        this.showPhoneCode = showPhoneCode;
    }

    public boolean isShowPhoneCode() {
        return showPhoneCode;
    }
}
