package com.dratavan.xchat_android_library.utils;

import android.content.Context;

public class ScreenUtil2 {

    /**
     * Width of the screen in pixels, in its current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
