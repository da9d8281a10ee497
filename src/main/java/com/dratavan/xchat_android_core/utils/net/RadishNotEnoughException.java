package com.dratavan.xchat_android_core.utils.net;

/**
 * The server refused a payment in radishes because the radish balance is too low.
 */
public class RadishNotEnoughException extends ServerException {
    public RadishNotEnoughException(int code, String message) {
        super(code, message);
    }
}
