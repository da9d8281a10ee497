/*
 * Draws a round progress ring: a full background circle with an arc on top that starts at twelve
 * o'clock and sweeps clockwise in proportion to currentProgress over maxProgress. Colors, stroke
 * width and both progress values come from the RingProgressView styleable attributes and fall back
 * to the field defaults. onSizeChanged fixes the arc bounds from the measured width, and
 * setCurrentProgress triggers the redraw.
 */
package com.dratavan.erban.audio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dratavan.erban.R;

public class RingProgressView extends View {
    /**
     * 背景颜色
     */
    private int backgroundColor = 0xFFFFFF;
    /**
     * 进度条颜色
     */
    private int progressColor = 0xFFFFFFFF;
    private RectF arcBounds;
    private int size;
    private int strokeWidth = ScreenUtil.dip2px(4);
    private int currentProgress = 0;
    private int maxProgress = 100;
    private Paint paint;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index within the styleable array: 0 current progress, 1 maximum,
        // 2 background color, 3 progress color, 4 stroke width.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        backgroundColor = typedArray.getColor(2, backgroundColor);
        progressColor = typedArray.getColor(3, progressColor);
        strokeWidth = (int) typedArray.getDimension(4, strokeWidth);
        currentProgress = typedArray.getInt(0, currentProgress);
        maxProgress = typedArray.getColor(1, maxProgress);
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE); // 描边模式
        paint.setStrokeWidth(strokeWidth);
        // Round caps give the arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置cap为round,为圆形首尾
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is used, so the ring is sized as if the view were square.
        size = getMeasuredWidth();
        // Inset by half the stroke so the arc's stroke stays inside the view.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2,
                size - strokeWidth / 2, size - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = size / 2;
        float y = size / 2;
        float radius = size / 2 - strokeWidth / 2;
        //绘制背景色
        paint.setColor(backgroundColor);
        canvas.drawCircle(x, y, radius, paint);
        //绘制进度
        paint.setColor(progressColor);
        // Integer math: 25 of 100 gives 25*360/100 = 90 degrees. maxProgress must not be zero,
        // since it is the divisor.
        canvas.drawArc(arcBounds, -90, currentProgress * 360 / maxProgress, false, paint);
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        // Values above the maximum are clamped to it, and lower values pass as given.
        // postInvalidate lets this be called off the UI thread.
        this.currentProgress = currentProgress > maxProgress ? maxProgress : currentProgress;
        postInvalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does not redraw or re-clamp currentProgress; the next draw uses the new value.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
