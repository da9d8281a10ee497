package com.dratavan.erban.ui.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that measures all of its rows, so a RecyclerView with wrap_content height (in a dialog or
 * a scrolling parent) grows to show every item; the support library's grid measures itself
 * that way (auto-measure).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
