package com.dratavan.erban.ui.widget.marqueeview;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.DensityUtils;

/**
 * dp helpers under the marquee package's name; the conversion itself is the library's DensityUtils.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
