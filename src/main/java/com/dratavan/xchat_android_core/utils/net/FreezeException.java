package com.dratavan.xchat_android_core.utils.net;

/**
 * The server refused the request because the account is frozen.
 */
public class FreezeException extends ServerException {
    public FreezeException(int code, String message) {
        super(code, message);
    }
}
