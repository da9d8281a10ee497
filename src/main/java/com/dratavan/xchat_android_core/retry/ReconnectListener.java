package com.dratavan.xchat_android_core.retry;

/**
 * Told of each failed attempt to send a chat-room message: the attempt's number and the reason.
 */
public interface ReconnectListener {
    void onFailed(int retryCount, String msg);
}
