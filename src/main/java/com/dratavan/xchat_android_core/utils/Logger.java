/*
 * Writes messages to android.util.Log at info or error level under the caller's tag.
 */
package com.dratavan.xchat_android_core.utils;

import android.util.Log;

public class Logger {

    public static void info(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
