package com.dratavan.xchat_android_core.utils.net;

/**
 * The server refused a payment because the gold balance is too low (code 2103).
 */
public class BalanceNotEnoughExeption extends ServerException {
    public BalanceNotEnoughExeption(int code, String message) {
        super(code, message);
    }
}
