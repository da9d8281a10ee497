package com.dratavan.xchat_android_core.exception;

/**
 * A failure with the reason and the code the SDK or the server gave.
 */
public class FailReasonException extends Exception {
    private final int code;

    public FailReasonException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
