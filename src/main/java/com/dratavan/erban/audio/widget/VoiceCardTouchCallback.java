/*
 * Drives swipe-away behaviour for a stack of cards in a RecyclerView through ItemTouchHelper. Only
 * left and right swipes are offered, and only under VoiceCardLayoutManager. While a swipe is
 * active, onChildDraw tilts the dragged card by up to 15 degrees and grows and raises the cards
 * beneath it toward the next slot up. It also reports the signed progress to the optional
 * listener. onSwiped reports the finished swipe with a direction code, and clearView undoes the
 * rotation, alpha and scale when the gesture ends.
 */
package com.dratavan.erban.audio.widget;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

public class VoiceCardTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Optional; onChildDraw and onSwiped check it for null before every call.
     */
    private OnCardSwipeListener listener;

    public void setListener(OnCardSwipeListener listener) {
        this.listener = listener;
    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //左右滑动
        int swipeFlags = 0;
        // Under any other layout manager the swipe flags stay 0, so no item can be swiped.
        if ((recyclerView.getLayoutManager() instanceof VoiceCardLayoutManager)) {
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Drag flags are 0, so reordering is never offered and onMove simply returns false.
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.e("ItemTouchHelperCallback", "clearView--->");
        // Restores the transforms onChildDraw applied, so a view that is reused or returned to
        // place does not keep a tilt or shrunken scale.
        viewHolder.itemView.setRotation(0);
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setScaleY(1);
        viewHolder.itemView.setScaleX(1);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        Log.e("ItemTouchHelperCallback", "onChildDraw--->  dX = " + dX + "  dY = " + dY + "  actionState = " + actionState + "  isCurrentlyActive = " + isCurrentlyActive);
        View targetView = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Progress is dX over the swipe threshold distance; with a 1000px-wide list and the
            // 0.5 threshold, dX = 250 gives ratio 0.5 and dX = 800 gives 1.6, clamped below to 1.
            float ratio = dX / getSwipeDistance(recyclerView, viewHolder);
            // 最大旋转角度为15度
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }
            // Sign follows the drag: ratio -0.5 tilts -7.5 degrees, ratio 1 tilts the full 15
            // degrees.
            targetView.setRotation(15 * ratio);
            int childCount = recyclerView.getChildCount();
            // The last child is left out of both loops; with more than three children the first
            // child is skipped too, so at most childCount - 2 cards below are adjusted.
            if (childCount > 3) {
                for (int i = 1; i < childCount - 1; i++) {
                    View view = recyclerView.getChildAt(i);
                    // Depth d = childCount - i - 1 sets the resting scale 1 - 0.1d; with 3
                    // children, child 0 (d = 2) rests at scale 0.8 and translation 2h/14, and at
                    // ratio 1 reaches 0.9 and h/14, the resting values of depth 1.
                    float scale = (1 - (childCount - i - 1) * 0.1f);
                    view.setScaleX(scale + Math.abs(ratio) *0.1f);
                    view.setScaleY(scale + Math.abs(ratio) *0.1f);
                    view.setTranslationY(((childCount - i - 1) - Math.abs(ratio)) * targetView.getMeasuredHeight() / 14f);
                }

            } else {
                for (int i = 0; i < childCount - 1; i++) {
                    View view = recyclerView.getChildAt(i);
                    float scale = (1 - (childCount - i - 1) * 0.1f);
                    view.setScaleX(scale + Math.abs(ratio) *0.1f);
                    view.setScaleY(scale + Math.abs(ratio) *0.1f);
                    view.setTranslationY(((childCount - i - 1) - Math.abs(ratio)) * targetView.getMeasuredHeight() / 14f);
                }
            }

            if (listener != null) {
                // A ratio of exactly 0 has no horizontal side, so UP is passed as the direction
                // instead.
                if (ratio != 0) {
                    listener.onCardSwiping(viewHolder, ratio, ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
                } else {
                    listener.onCardSwiping(viewHolder, ratio, ItemTouchHelper.UP);
                }
            }
        }
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        Log.e("ItemTouchHelperCallback", "onSelectedChanged--->" + (viewHolder == null ? "onSelectedChanged()--->结束" : "onSelectedChanged()--->开始") + actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        Log.e("ItemTouchHelperCallback", "isItemViewSwipeEnabled--->");
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        Log.e("ItemTouchHelperCallback", "onSwiped--->");
        viewHolder.itemView.setOnTouchListener(null);
        // Read here and passed on, so the listener receives the position the card held in the
        // layout when the swipe ended.
        int layoutPosition = viewHolder.getLayoutPosition();
        if (listener != null) {
            // A LEFT swipe is reported as 1 and every other direction as 4.
            listener.onCardSwiped(viewHolder, layoutPosition, direction == ItemTouchHelper.LEFT ? 1 : 4);
        }
    }
    
    /**
     * getSwipeThreshold is not overridden, so this is half the RecyclerView width under the
     * library default of 0.5.
     */
    private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }
}
