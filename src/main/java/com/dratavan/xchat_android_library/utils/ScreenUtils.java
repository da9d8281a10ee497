/*
 * Converts dp to whole pixels through DensityUtils.dip2px, for callers using this name.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
