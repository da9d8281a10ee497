package com.dratavan.xchat_android_core.room.exception;

/**
 * A room message was not sent because it holds a word the anti-spam check blocks.
 */
public class AntiSpamHitException extends Exception {
    public AntiSpamHitException(String message) {
        super(message);
    }
}
