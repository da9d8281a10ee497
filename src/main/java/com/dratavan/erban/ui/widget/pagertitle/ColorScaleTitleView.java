/*
 * Adds a scale to the colour title: onEnter and onLeave snap to full size or to minScale, and the
 * two position callbacks interpolate linearly between them by the swipe fraction the navigator
 * passes in.
 */
package com.dratavan.erban.ui.widget.pagertitle;

import android.content.Context;
import android.graphics.Paint;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTitleView;

/**
 * A ColorTitleView that is also full size while selected and shrinks to minScale otherwise,
 * scaling along with a swipe.
 */
public class ColorScaleTitleView extends ColorTitleView {
    /**
     * Scale of an unselected title; 0.75 unless setMinScale changes it, which takes effect only at
     * the next callback.
     */
    private float minScale = 0.75f;

    public ColorScaleTitleView(Context context) {
        super(context);
    }

    /**
     * With bold true, the text is drawn bold with an outline of strokeWidth pixels.
     */
    public ColorScaleTitleView(Context context, boolean bold, float strokeWidth) {
        super(context);
        if (bold) {
            // FILL_AND_STROKE widens each glyph by the stroke, thickening the text.
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            getPaint().setStrokeWidth(strokeWidth);
        }
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setFakeBoldState(boolean fakeBold) {
        getPaint().setFakeBoldText(fakeBold);
        invalidate();
    }

    private void scale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onEnter(int index, int totalCount) {
        super.onEnter(index, totalCount);
        scale(1f);
    }

    @Override
    public void onLeave(int index, int totalCount) {
        super.onLeave(index, totalCount);
        scale(minScale);
    }

    @Override
    public void onLeavePosition(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeavePosition(index, totalCount, leavePercent, leftToRight);
        // With minScale 0.75 and leavePercent 0.4 this gives 1 − 0.25 × 0.4 = 0.9.
        scale(1f + (minScale - 1f) * leavePercent);
    }

    @Override
    public void onEnterPosition(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnterPosition(index, totalCount, enterPercent, leftToRight);
        // The mirror of onLeavePosition: with enterPercent 0.4 it gives 0.75 + 0.25 × 0.4 = 0.85.
        scale(minScale + (1f - minScale) * enterPercent);
    }
}
