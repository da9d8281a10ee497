/*
 * Draws a row of rounded bars that either rest or pulse like an audio level meter. Attributes pick
 * the style, colors, bar count and heights, and onSizeChanged fixes each bar's resting rectangle,
 * centered vertically. onDraw paints the bars at rest, or while playing stretches and shrinks them
 * by the animator's current fraction. startAnimation and stopAnimation switch between the two
 * states, and the attach and detach callbacks stop the animator off-screen and restart it on
 * return if it is still playing. Style 2 uses a fixed nine-bar pattern; any other style uses
 * barCount bars, tall at both ends and short inside.
 */
package com.dratavan.erban.audio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dratavan.erban.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceLine extends View {

    /**
     * The value 2 selects the fixed nine-bar pattern; any other value takes the default path.
     */
    private int style = 1;
    private Paint paint;
    /**
     * Animator progress between 0 and 1, read by onDraw.
     */
    private float animFraction;
    private ValueAnimator animator;
    /**
     * One rectangle per bar; onDraw rewrites top and bottom on each frame, while left and right
     * stay as onSizeChanged set them.
     */
    private RectF[] bars;
    private float barSpacing;
    private int barCount;
    private float barWidth;
    private float barRadius;
    private List<Integer> barHeights = new ArrayList<>();
    private float minBarHeight;
    private float maxBarHeight;
    /**
     * Threshold that decides whether a bar other than the middle one grows or shrinks while
     * playing.
     */
    private float midBarHeight;
    private List<Float> barTops = new ArrayList<>();
    private List<Float> barBottoms = new ArrayList<>();
    private int activeColor;
    private int inactiveColor;
    private boolean playing = false;

    public VoiceLine(Context context) {
        this(context, null);
    }

    public VoiceLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = ScreenUtil.dip2px(3);
        barRadius = barWidth / 2;
        barSpacing = barWidth;
        barCount = 5;
        minBarHeight = ScreenUtil.dip2px(15);
        maxBarHeight = ScreenUtil.dip2px(28);
        midBarHeight = minBarHeight + (maxBarHeight - minBarHeight) / 2;
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceLine);
        // Indices within the VoiceLine styleable array: 5 style, 6 bar width, 0 active color, 4
        // inactive color, 1 bar count, 3 minimum height, 2 maximum height.
        style = typedArray.getInt(5, style);
        barWidth = typedArray.getDimension(6, barWidth);
        activeColor = typedArray.getColor(0, Color.WHITE);
        inactiveColor = typedArray.getColor(4, Color.WHITE);
        barRadius = barWidth / 2;
        barSpacing = barWidth;
        barCount = typedArray.getInt(1, barCount);
        // Style 2 forces nine bars whatever the attribute says, matching the nine heights added in
        // onSizeChanged.
        barCount = style == 2 ? 9 : barCount;
        // Created here, in the constructor, so it exists before the first onSizeChanged fills it.
        bars = new RectF[barCount];
        minBarHeight = typedArray.getDimension(3, minBarHeight);
        maxBarHeight = typedArray.getDimension(2, maxBarHeight);
        // Style 2 uses 10 dp, so its 16, 12, 19 and 11 dp bars shrink while playing and the rest
        // grow.
        midBarHeight = style == 2 ? ScreenUtil.dip2px(10) : minBarHeight + (maxBarHeight - minBarHeight) / 2;
        typedArray.recycle();
    }

    private void initViews() {
        paint = new Paint();
        paint.setColor(activeColor);
        paint.setStyle(Paint.Style.FILL);
        // getAnimatedFraction runs from 0 to 1 and back because repeats reverse, so the bars move
        // one way for 500 ms and back for the next 500 ms.
        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            animFraction = animation.getAnimatedFraction();
            postInvalidate();
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        barHeights.clear();
        if (style == 2) {
            barHeights.add(ScreenUtil.dip2px(10));
            barHeights.add(ScreenUtil.dip2px(16));
            barHeights.add(ScreenUtil.dip2px(10));
            barHeights.add(ScreenUtil.dip2px(6));
            barHeights.add(ScreenUtil.dip2px(10));
            barHeights.add(ScreenUtil.dip2px(12));
            barHeights.add(ScreenUtil.dip2px(19));
            barHeights.add(ScreenUtil.dip2px(11));
            barHeights.add(ScreenUtil.dip2px(7));
            // Both branches replace the attribute width: 3 dp for style 2, 6 dp otherwise, with
            // the gap equal to the width.
            barWidth = ScreenUtil.dip2px(3);
            barRadius = barWidth / 2;
            barSpacing = barWidth;
        } else {
            for (int i = 0; i < barCount; i++) {
                if (i == 0) {
                    barHeights.add((int) maxBarHeight);
                } else if (i == barCount - 1) {
                    barHeights.add((int) maxBarHeight);
                } else {
                    barHeights.add((int) minBarHeight);
                }
            }
            barWidth = ScreenUtil.dip2px(6);
            barRadius = barWidth / 2;
            barSpacing = barWidth;
        }

        float[] lefts = new float[barCount];
        for (int i = 0; i < barCount; i++) {
            if (i == 0) {
                lefts[i] = 0F;
            } else {
                // Each bar starts one width plus one gap after the previous one, e.g. five 6-dp
                // bars start at 0, 12, 24, 36 and 48 dp.
                lefts[i] = lefts[i - 1] + barWidth + barSpacing;
            }
        }
        float[] rights = new float[barCount];
        for (int i = 0; i < barCount; i++) {
            // barSpacing equals barWidth here, so each bar ends one width after its left edge.
            rights[i] = lefts[i] + barSpacing;
        }

        // tops 、bottoms 垂直居中
        barTops.clear();
        float h2 = getMeasuredHeight();
        for (int i = 0; i < barCount; i++) {
            // Half the spare height goes above each bar to center it; a 15-dp bar in a 40-dp view
            // starts 12.5 dp down.
            barTops.add((h2 - barHeights.get(i)) / 2);
        }
        barBottoms.clear();
        for (int i = 0; i < barCount; i++) {
            // tops 、bottoms 垂直居中
            barBottoms.add(barTops.get(i) + barHeights.get(i));
        }

        for (int i = 0; i < barCount; i++) {
            bars[i] = new RectF(lefts[i], barTops.get(i), rights[i], barBottoms.get(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(playing ? activeColor : inactiveColor);
        // At rest, each bar is restored to its centered rectangle, undoing any stretch left from
        // the last frame.
        if (!playing) {
            for (int i = 0; i < bars.length; i++) {
                bars[i].top = barTops.get(i);
                bars[i].bottom = barBottoms.get(i);
                canvas.drawRoundRect(bars[i], barRadius, barRadius, paint);
            }
        } else {
            for (int i = 0; i < bars.length; i++) {
                // 奇数中间
                int middle = bars.length % 2 == 0 ? bars.length / 2 : bars.length / 2 + 1;
                middle -= 1;
                if (i == middle) {
                    // 最中间的
                    bars[i].top = barTops.get(i) - animFraction / 2 * barHeights.get(i);
                    bars[i].bottom = barBottoms.get(i) + animFraction / 2 * barHeights.get(i);
                    canvas.drawRoundRect(bars[i], barRadius, barRadius, paint);
                } else if(barHeights.get(i) <= midBarHeight) {
                    // Bars no taller than midBarHeight grow at half that rate, and taller ones
                    // shrink by the same amount. For five bars of 28, 15, 15, 15 and 28 dp,
                    // fraction 1 gives 14, 22.5, 30, 22.5 and 14 dp.
                    bars[i].top = barTops.get(i) - animFraction / 2 * barHeights.get(i) * 0.5F;
                    bars[i].bottom = barBottoms.get(i) + animFraction / 2 * barHeights.get(i) * 0.5F;
                    canvas.drawRoundRect(bars[i], barRadius, barRadius, paint);
                } else {
                    bars[i].top = barTops.get(i) + animFraction / 2 * barHeights.get(i) * 0.5F;
                    bars[i].bottom = barBottoms.get(i) - animFraction / 2 * barHeights.get(i) * 0.5F;
                    canvas.drawRoundRect(bars[i], barRadius, barRadius, paint);
                }
            }
        }
    }

    public void startAnimation() {
        // Set before starting, so the frames the animator requests draw the pulsing state.
        playing = true;
        animator.start();
    }

    /**
     * Draws the bars again with their current state.
     */
    public void refresh() {
        invalidate();
    }

    public void stopAnimation() {
        // Cleared before the redraw so the bars return to rest in the inactive color.
        playing = false;
        if (animator != null) {
            animator.cancel();
        }
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if playing is still set, meaning stopAnimation was not called while
        // detached.
        if (playing && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels without touching playing, so onAttachedToWindow can resume the pulse.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
