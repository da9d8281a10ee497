package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list one after another: space below each item (vertical) or right of it
 * (horizontal, also for wrapping rows), except after the last one. With includeEdge the first item
 * also gets space before it and the last after it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    protected final int space;
    protected final boolean vertical;
    protected final boolean includeEdge;

    public SpacingItemDecoration(int space, boolean vertical, boolean includeEdge) {
        this.space = space;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = includeEdge && position == 0 ? space : 0;
        int after = includeEdge || position < state.getItemCount() - 1 ? space : 0;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
