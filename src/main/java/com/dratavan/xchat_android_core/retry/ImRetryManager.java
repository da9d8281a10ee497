package com.dratavan.xchat_android_core.retry;

import com.orhanobut.logger.Logger;

/**
 * The log of the chat-room messages sent again after a failure.
 */
public class ImRetryManager {
    private static final String TAG = "ImRetry";

    public static void log(String msg) {
        Logger.t(TAG).w(msg);
    }

    /**
     * Logs a step of a send (one line per attempt).
     */
    public static void logIde(String msg) {
        Logger.t(TAG).i(msg);
    }
}
