package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.content.Context;

/**
 * The grid spacing of com.dratavan.erban.home.adapter.GridSpacingItemDecoration (spacing in pixels
 * shared between neighbouring columns, no outer margins) under the widget package, with the
 * constructor its users here call. The span count is read from the GridLayoutManager, which its
 * users build with the same count.
 */
public class GridSpacingItemDecoration extends com.dratavan.erban.home.adapter.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spacing) {
        super(spacing);
    }

    public GridSpacingItemDecoration(Context context, int spanCount, int spacing) {
        super(spacing);
    }
}
