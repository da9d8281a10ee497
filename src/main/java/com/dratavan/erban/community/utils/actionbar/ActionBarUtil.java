/*
 * Reads the current theme's `actionBarSize` attribute and returns it in whole pixels.
 */
package com.dratavan.erban.community.utils.actionbar;

import android.content.Context;
import android.content.res.TypedArray;

public class ActionBarUtil {
    public static int getActionBarSize(Context context) {
        TypedArray actionbarSizeTypedArray = context.getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // `getDimension` gives pixels as a float, or 0 when the theme lacks the attribute; the
        // cast truncates, so 56.7 becomes 56.
        int h = (int) actionbarSizeTypedArray.getDimension(0, 0);
        // The `TypedArray` must be recycled only after the value is read.
        actionbarSizeTypedArray.recycle();
        return h;
    }
}
