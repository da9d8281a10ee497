package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid: horizontalSpacing between neighbouring columns and verticalSpacing
 * between rows, shared so that every column keeps the same width. With includeEdge the outer
 * columns also get horizontalSpacing at the sides and the first and last rows verticalSpacing
 * above and below. A list that is not a GridLayoutManager is spaced as one column.
 */
public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration2(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this(includeEdge ? horizontalSpacing : 0, horizontalSpacing, verticalSpacing, includeEdge);
    }

    /**
     * @param edgeSpacing space left of the first column and right of the last one
     */
    GridSpacingItemDecoration2(int edgeSpacing, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.edgeSpacing = edgeSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        int row = position;
        int lastRow = state.getItemCount() - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        }
        // Each column takes an equal share (rounded to whole pixels) of a row's spacing; column c's
        // left offset is the edge plus c spacings less the shares of the columns before it, its
        // right offset the rest of its share. An item over
        // several columns takes the left of its first and the right of its last.
        int total = 2 * edgeSpacing + (spanCount - 1) * horizontalSpacing;
        int last = column + spanSize - 1;
        outRect.left = edgeSpacing + column * horizontalSpacing - column * total / spanCount;
        outRect.right = (last + 1) * total / spanCount - edgeSpacing - last * horizontalSpacing;
        outRect.top = row == 0 ? (includeEdge ? verticalSpacing : 0) : verticalSpacing;
        outRect.bottom = includeEdge && row == lastRow ? verticalSpacing : 0;
    }
}
