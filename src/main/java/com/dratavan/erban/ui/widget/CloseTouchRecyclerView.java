package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list that takes no touch itself: its rows get none and the events go on to the parent, so a
 * tap on a room card's mic avatars opens the room like a tap anywhere else on the card.
 */
public class CloseTouchRecyclerView extends RecyclerView {

    public CloseTouchRecyclerView(Context context) {
        super(context);
    }

    public CloseTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
