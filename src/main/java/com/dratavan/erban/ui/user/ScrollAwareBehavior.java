/*
 * Slides a LinearLayout out of view while a nested scroll moves content forward, and back in while
 * it moves backward, when set as that view's CoordinatorLayout behavior. onStartNestedScroll
 * accepts only vertical scrolls, onNestedScroll reads the consumed vertical distance and starts a
 * hide or show translation, and the hiding and showing flags, set by each animation's listener,
 * keep the same animation from being restarted on every scroll event while it runs.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/***
 *  自定义behavior，监听滑动事件,控制显示或隐藏子视图
 *
 */
public class ScrollAwareBehavior extends CoordinatorLayout.Behavior {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private boolean hiding = false;
    private boolean showing = false;

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // The child is cast to LinearLayout, so the behavior may only be attached to a
        // LinearLayout; accepting here is what makes the layout deliver the later onNestedScroll
        // calls.
        return shouldAcceptScroll(parent, (LinearLayout) child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        handleNestedScroll(parent, (LinearLayout) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    /**
     * This two-argument constructor is the one CoordinatorLayout calls when the behavior is named
     * in a layout attribute.
     */
    public ScrollAwareBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleNestedScroll(@NonNull CoordinatorLayout parent, @NonNull LinearLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A positive dyConsumed means the scrolling view moved toward the end of its content, so
        // the child hides; a negative one brings it back, and zero changes nothing.
        if (dyConsumed > 0 && !hiding) {
            hide(child);
        } else if (dyConsumed < 0 && !showing) {
            show(child);
        }
    }

    // 隐藏动画
    private void hide(LinearLayout child) {
        // Offsets by 500 raw pixels, not dp; show returns the child to 0.
        ViewCompat.animate(child).translationY(500f).setInterpolator(INTERPOLATOR).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                ScrollAwareBehavior.this.hiding = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                ScrollAwareBehavior.this.hiding = false;
            }

            @Override
            public void onAnimationCancel(View view) {
                hiding = false;
            }
        }).start();
    }

    // 显示动画
    private void show(LinearLayout child) {
        ViewCompat.animate(child).translationY(0f).setInterpolator(INTERPOLATOR).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                ScrollAwareBehavior.this.showing = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                ScrollAwareBehavior.this.showing = false;
            }

            @Override
            public void onAnimationCancel(View view) {
                showing = false;
            }
        }).start();
    }

    public boolean shouldAcceptScroll(@NonNull CoordinatorLayout parent, @NonNull LinearLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only the axes bits are checked; the other arguments play no part.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
