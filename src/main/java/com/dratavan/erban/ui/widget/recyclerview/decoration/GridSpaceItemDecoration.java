package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.DensityUtils;

/**
 * Spaces a grid's cells by dividerDp between columns and between rows, with no outer margins. The
 * span count is read from the GridLayoutManager, which its users build with the same count.
 */
public class GridSpaceItemDecoration extends GridSpacingItemDecoration2 {

    public GridSpaceItemDecoration(Context context, int dividerDp, int spanCount) {
        super(DensityUtils.dip2px(context, dividerDp), DensityUtils.dip2px(context, dividerDp), false);
    }
}
