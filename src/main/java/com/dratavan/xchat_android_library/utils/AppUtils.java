package com.dratavan.xchat_android_library.utils;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class AppUtils {

    /**
     * The app's version name from its package info; empty when it can't be read.
     */
    public static String getVersionName(Context context) {
        return BasicConfig.getLocalVersionName(context);
    }
}
