package com.dratavan.erban.ui.widget.rollviewpager;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.DensityUtils;

/**
 * The roll pager's dp helper; the conversion itself is the library's DensityUtils.
 */
public class RollUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
