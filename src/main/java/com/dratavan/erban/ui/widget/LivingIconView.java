/*
 * Draws three rounded bars whose heights follow a looping 0-to-1 animator, each bar a third of a
 * cycle behind the one before. When the animator isn't running they form a fixed rising staircase.
 * Detaching cancels the animator and remembers that it ran, so reattaching starts it again.
 */
package com.dratavan.erban.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The "live now" mark: three bars that rise and fall in turn while started, and stand still after
 * stop.
 */
public class LivingIconView extends View {
    private static final int BAR_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    /**
     * Runs from 0 to 1 in 900 ms, linearly and without end. Each update stores the value in phase
     * and redraws.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;
    /**
     * Set only when the view is detached while animating. stop clears it, so bars stopped while
     * off the window don't restart on return.
     */
    private boolean resumeOnAttach;

    public LivingIconView(Context context) {
        this(context, null);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Starts the bars; a call while they already run changes nothing, so rebinding a row doesn't
     * restart them.
     */
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        resumeOnAttach = false;
        animator.cancel();
        phase = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator.isStarted()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width: three bars, two gaps of half a bar.
        float barWidth = width / (BAR_COUNT + (BAR_COUNT - 1) * 0.5f);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            double angle = Math.PI * (phase + (double) i / BAR_COUNT);
            // While running, abs(sin) keeps each bar between 30% and 100% of the height. At phase
            // 0 the bars stand at 0.3, about 0.91 and about 0.91. When stopped they stand at 0.3,
            // 0.65 and 1.0.
            float level = animator.isStarted() ? 0.3f + 0.7f * (float) Math.abs(Math.sin(angle)) : 0.3f + 0.35f * i;
            // Each bar starts 1.5 bar widths after the previous one. Example: 50 px of width gives
            // barWidth 50 / 4 = 12.5, so the bars start at 0, 18.75 and 37.5, and the last ends at
            // 50.
            float left = getPaddingLeft() + i * barWidth * 1.5f;
            bar.set(left, bottom - height * level, left + barWidth, bottom);
            // A corner radius of half the bar width rounds each end fully.
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, paint);
        }
    }
}
