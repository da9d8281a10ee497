/*
 * Writes debug log lines under one fixed tag; a null message logs as "null".
 */
package com.dratavan.xchat_android_library.utils;

import android.util.Log;

public class LogUtil2 {

    private static final String TAG = "LogUtil2";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
