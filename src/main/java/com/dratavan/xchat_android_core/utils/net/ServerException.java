package com.dratavan.xchat_android_core.utils.net;

/**
 * The error RxHelper makes of a ServiceResult whose code isn't success; callers read {@link #code}.
 */
public class ServerException extends ServerThrowable {
    public final int code;

    public ServerException(int code, String message) {
        super(message, code);
        this.code = code;
    }
}
