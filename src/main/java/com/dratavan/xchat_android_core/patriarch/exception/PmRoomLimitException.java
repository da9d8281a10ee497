package com.dratavan.xchat_android_core.patriarch.exception;

/**
 * Entering a room was refused by the patriarch (parent) mode's limit; the message says why.
 */
public class PmRoomLimitException extends Exception {
    public PmRoomLimitException(String message) {
        super(message);
    }
}
