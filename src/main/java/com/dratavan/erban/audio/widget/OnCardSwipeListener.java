package com.dratavan.erban.audio.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Told by {@link VoiceCardTouchCallback} how the top card of the stack is being swiped away.
 */
public interface OnCardSwipeListener {

    /**
     * While the card moves: ratio is its progress from -1 (left) to 1 (right); direction is
     * ItemTouchHelper.LEFT, RIGHT, or UP when the card is back at the centre.
     */
    void onCardSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * The card left the stack from the given layout position; direction is 1 for left, 4 for
     * right.
     */
    void onCardSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction);
}
