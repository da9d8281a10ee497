package com.dratavan.xchat_android_library.utils.log;

import android.util.Log;

public class LogUtil {

    /**
     * Logs at info level, tagged with the simple class name of the object that logs.
     */
    public static void i(Object owner, String msg) {
        String tag = owner == null ? "LogUtil" : owner instanceof String ? (String) owner : owner.getClass().getSimpleName();
        Log.i(tag.isEmpty() ? "LogUtil" : tag, String.valueOf(msg));
    }
}
