package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line along the bottom edge under the selected title, sliding to the next title as the
 * pager is swiped. Mode 0 makes the line as wide as the title; modes 1 and 2 give it the width set
 * by setLineWidth, centred under the title. The start and end interpolators shape how the line's
 * left and right ends travel during a swipe.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_TITLE = 0;

    private int mode = MODE_MATCH_TITLE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int[] colors = {Color.WHITE};
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * The line's colour under each title, taken in turn (one colour for all titles).
     */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    protected List<Rect> getTitleBounds() {
        return titleBounds;
    }

    protected float getRoundRadius() {
        return roundRadius;
    }

    /**
     * Where the line sits under the given title: its left and right end.
     */
    protected float lineLeft(Rect title) {
        return mode == MODE_MATCH_TITLE ? title.left : title.exactCenterX() - lineWidth / 2;
    }

    protected float lineRight(Rect title) {
        return mode == MODE_MATCH_TITLE ? title.right : title.exactCenterX() + lineWidth / 2;
    }

    protected void setLineRect(RectF rect, float left, float right) {
        rect.set(left, getHeight() - lineHeight, right, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titleBounds.size();
        if (count == 0) {
            return;
        }
        int from = Math.min(position, count - 1);
        int to = Math.min(from + 1, count - 1);
        Rect current = titleBounds.get(from);
        Rect next = titleBounds.get(to);
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current))
                * startInterpolator.getInterpolation(positionOffset);
        float right = lineRight(current) + (lineRight(next) - lineRight(current))
                * endInterpolator.getInterpolation(positionOffset);
        setLineRect(lineRect, left, right);
        int fromColor = colors[from % colors.length];
        int toColor = colors[to % colors.length];
        paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, fromColor, toColor));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Without a swipe (a jump to a page) no scroll event may follow, so the line moves here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.position = position;
            this.positionOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onTitleBounds(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }
}
