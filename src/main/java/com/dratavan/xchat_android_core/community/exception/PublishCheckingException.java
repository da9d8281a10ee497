package com.dratavan.xchat_android_core.community.exception;

/**
 * A publish the server took but holds for review before showing it.
 */
public class PublishCheckingException extends Exception {
    public PublishCheckingException(String message) {
        super(message);
    }
}
