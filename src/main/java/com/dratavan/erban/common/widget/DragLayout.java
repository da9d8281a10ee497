/*
 * Lets the user drag this layout around inside its parent by changing its translation, while a
 * short touch still reaches click listeners. onInterceptTouchEvent watches gestures headed for
 * children and takes them over once the finger passes the touch slop; onTouchEvent handles
 * gestures the layout owns itself. startTouch records the press point and starting translation,
 * which both handlers share with the dragging flag.
 */
package com.dratavan.erban.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating layout the user can drag around inside its parent. A touch that moves less than the
 * touch slop stays a tap, for the layout's or its children's click listeners.
 */
public class DragLayout extends FrameLayout {

    /**
     * Scaled for screen density, in pixels.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    /**
     * Translation at the press; drag offsets are added to it, so successive drags build on each
     * other.
     */
    private float downTranslationX;
    private float downTranslationY;
    /**
     * True from the move that passes the slop until up or cancel; cleared again on each down.
     */
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because a child may take the down, and then onTouchEvent never
                // sees it.
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && movedBeyondSlop(event)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which is sent a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // Super sees the down so a short tap can still click; returning true keeps the
                // moves coming even if the layout isn't clickable.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && movedBeyondSlop(event)) {
                    dragging = true;
                    // The press becomes a drag, so it no longer clicks.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Example: pressed at raw x 100 with translation 20, finger now at 150, gives
                    // 70.
                    moveTo(downTranslationX + event.getRawX() - downRawX, downTranslationY + event.getRawY() - downRawY);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished drag is not passed to super, so it never clicks.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startTouch(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTranslationX = getTranslationX();
        downTranslationY = getTranslationY();
        dragging = false;
    }

    private boolean movedBeyondSlop(MotionEvent event) {
        // Either axis on its own is enough, and the distance must exceed the slop strictly.
        return Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop;
    }

    /**
     * Moves the layout, kept inside its parent's bounds.
     */
    private void moveTo(float translationX, float translationY) {
        // With no View parent, the translation is not clamped.
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Example: left 50, right 150, parent width 400 keeps translationX between -50 and
            // 250.
            translationX = Math.max(-getLeft(), Math.min(translationX, parent.getWidth() - getRight()));
            translationY = Math.max(-getTop(), Math.min(translationY, parent.getHeight() - getBottom()));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
