/*
 * Gives items in a GridLayoutManager left and right insets so that neighbouring cells are
 * separated by the spacing value. Full-width items, detached views and views in other layouts get
 * no added inset.
 */
package com.dratavan.erban.home.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getLayoutManager() == null ||
            !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager mManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = mManager.getSpanCount();
        // The column is the item's span index within its row, as given by the span lookup.
        int column = mManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        if (mManager.getSpanSizeLookup().getSpanSize(position) == spanCount) {
            // if item is span all column choose 0 for left and 0 for right
            outRect.set(0, 0, 0, 0);
        } else {
            setOffsets(outRect, column, spanCount);
        }
    }

    /**
     * Left grows and right shrinks with the column. With spacing 30 and 3 columns, columns 0, 1
     * and 2 get left/right 0/20, 10/10 and 20/0 under integer division, so every inner gap sums to
     * 30 and the outer edges stay flush.
     */
    private void setOffsets(Rect outRect, int column, int spanCount) {
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing * (spanCount - 1 - column) / spanCount;
    }
}
