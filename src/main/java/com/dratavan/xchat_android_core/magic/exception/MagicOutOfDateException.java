package com.dratavan.xchat_android_core.magic.exception;

/**
 * The server refused a magic that is no longer on offer.
 */
public class MagicOutOfDateException extends Exception {
    /** The server's code for it. */
    public static final int CODE = 2201;

    public MagicOutOfDateException(String message) {
        super(message);
    }
}
