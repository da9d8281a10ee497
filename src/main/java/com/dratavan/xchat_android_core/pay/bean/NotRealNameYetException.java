package com.dratavan.xchat_android_core.pay.bean;

/**
 * The server refused a payment or withdrawal because the user has not verified a real name.
 */
public class NotRealNameYetException extends Exception {
    /** The server's code for it. */
    public static final int CODE = 10108;

    public NotRealNameYetException(String message) {
        super(message);
    }
}
