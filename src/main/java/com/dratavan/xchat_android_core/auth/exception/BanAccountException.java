package com.dratavan.xchat_android_core.auth.exception;

/**
 * The login was refused because the account or the device is banned; date is when the ban ends.
 */
public class BanAccountException extends Exception {
    private long date;

    public BanAccountException(String message, long date) {
        super(message);
        this.date = date;
    }
}
