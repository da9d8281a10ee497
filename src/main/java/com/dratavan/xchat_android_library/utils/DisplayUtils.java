/*
 * Converts dp and sp sizes to pixels by passing them on to DensityUtils, which rounds to the
 * nearest pixel.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return DensityUtils.sp2px(context, sp);
    }
}
