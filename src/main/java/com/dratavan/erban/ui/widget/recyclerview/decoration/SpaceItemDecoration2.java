/*
 * Lets the parent compute the usual offsets, then for the final adapter item only replaces the
 * trailing side with endSpace: the bottom in a vertical list, the right otherwise.
 */
package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The spacing of SpacingItemDecoration, with a separate space after the last item once
 * setEndSpace is called.
 */
public class SpaceItemDecoration2 extends SpacingItemDecoration {

    /**
     * -1 means unset, so the last item keeps the parent's offset; 0 removes the trailing space.
     */
    private int endSpace = -1;

    public SpaceItemDecoration2(int space, boolean vertical, boolean includeEdge) {
        super(space, vertical, includeEdge);
    }

    public void setEndSpace(int endSpace) {
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (endSpace >= 0 && position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            if (vertical) {
                outRect.bottom = endSpace;
            } else {
                outRect.right = endSpace;
            }
        }
    }
}
