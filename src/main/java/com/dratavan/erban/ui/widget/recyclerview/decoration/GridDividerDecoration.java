package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.content.Context;

/**
 * Divides a grid's cells by a dividerDp gap between columns and between rows, with no outer
 * margins: the same spacing as GridSpaceItemDecoration, its arguments in the other order.
 */
public class GridDividerDecoration extends GridSpaceItemDecoration {

    public GridDividerDecoration(Context context, int spanCount, int dividerDp) {
        super(context, dividerDp, spanCount);
    }
}
