/*
 * Lays out adapter items as a centered stack of cards for swiping. onLayoutChildren scraps the
 * current views, then adds at most four items from the deepest to the front. It centers each card
 * and shrinks and lowers those behind, so position 0 is added last and drawn on top. Only the
 * front card gets the touch listener, which hands it to the ItemTouchHelper as soon as a finger
 * goes down. The RecyclerView passed in must be the one this manager serves, since the listener
 * looks up view holders through it.
 */
package com.dratavan.erban.audio.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class VoiceCardLayoutManager extends RecyclerView.LayoutManager {

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    public VoiceCardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper) {
        this.recyclerView = requireNonNull(recyclerView);
        this.itemTouchHelper = requireNonNull(itemTouchHelper);
    }

    /**
     * Rejects null at construction, so a missing dependency fails at once rather than later inside
     * a touch event.
     */
    private <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Wrap-content lets each card keep its own measured size and be centered in the free
        // space.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 将已经有的view 回收
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // 如果数量比3大 则只画前4个
        if (itemCount > 3) {
            // Goes from position 3 down to 0; adding back to front makes later views draw above
            // earlier ones.
            for (int i = 3; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                // Half the leftover space on each side centers the card, e.g. a 300-px card in a
                // 400-px width gets left 50 and right 350.
                int left = widthSpace / 2;
                int top = heightSpace / 2;
                int right = left + getDecoratedMeasuredWidth(view);
                int bottom = top + getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view, left,
                        top,
                        right,
                        bottom);
                // The fourth card uses the same scale and offset as the third (i - 1 = 2), so it
                // sits hidden behind it until the cards ahead are swiped away.
                if (i == 3) {
                    float scale = 1.0f - (i - 1) * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY((view.getMeasuredHeight()) * (i - 1) / 14);
                    // Views are reused between layouts, so a card that was once at the front could
                    // still carry the listener; clearing it keeps swipes on the front card only.
                    view.setOnTouchListener(null);
                } else if (i > 0) {
                    // Each layer back is 10% smaller and lower by its height times i / 14 in
                    // integer pixels, e.g. for a 700-px card, layer 1 is at 0.9 scale and 50 px
                    // down, and layer 2 at 0.8 and 100 px down.
                    float scale = 1.0f - i * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY((view.getMeasuredHeight() * i / 14));
                    view.setOnTouchListener(null);
                } else {
                    view.setOnTouchListener(touchListener);
                }
            }
        } else {
            // Same stacking for three or fewer items, with no hidden fourth card.
            for (int i = itemCount - 1; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                int left = widthSpace / 2;
                int top = heightSpace / 2;
                int right = left + getDecoratedMeasuredWidth(view);
                int bottom = top + getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view, left,
                        top,
                        right,
                        bottom);
                if (i > 0) {
                    float scale = 1.0f - i * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY((view.getMeasuredHeight() * i / 14));
                    view.setOnTouchListener(null);
                } else {
                    view.setOnTouchListener(touchListener);
                }
            }
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            int action = MotionEventCompat.getActionMasked(motionEvent);
            // The swipe starts on the press itself; returning false lets the event continue to the
            // card's own handling.
            if (action == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startSwipe(holder);
            }
            return false;
        }
    };
}
