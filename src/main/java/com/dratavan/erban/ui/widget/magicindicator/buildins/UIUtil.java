package com.dratavan.erban.ui.widget.magicindicator.buildins;

import android.content.Context;

/**
 * Screen size and dp conversion for views that size themselves in code.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /**
     * Pixels for the given dp, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
