package com.dratavan.erban.home.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the recommended block: the first three rooms share a row with margin pixels between
 * them, and every item keeps margin pixels below it.
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public RecommendItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        if (position < 3) {
            outRect.left = position * margin / 3;
            outRect.right = margin - (position + 1) * margin / 3;
        }
        outRect.bottom = margin;
    }
}
