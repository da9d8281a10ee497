package com.dratavan.xchat_android_core.exception;

/**
 * A local failure whose message is its error code or text (for example "50012": no room).
 */
public class ErrorThrowable extends Exception {
    public ErrorThrowable(String message) {
        super(message);
    }
}
