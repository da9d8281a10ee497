package com.dratavan.xchat_android_core.utils.net;

/**
 * A failure the server answered: its message and its code, so callers can tell failures apart.
 */
public class ServerThrowable extends Exception {
    private final int code;

    public ServerThrowable(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
