/*
 * Animates a translucent wave across the view's width. onSizeChanged allocates one sine sample per
 * pixel column. Each onDraw rotates that sample into two copies at separate offsets, draws both as
 * vertical lines from the bottom, advances the offsets at different speeds and posts another
 * redraw, so the animation keeps running while the view draws. onSizeChanged must have run before
 * the first draw, since it creates the arrays.
 */
package com.dratavan.erban.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class DynamicWave extends View {

    private float[] baseWave;
    private float[] waveLeft;
    private float[] waveRight;

    /**
     * Per-frame shift of the left copy in pixels; the right copy moves by slowStep, so the two
     * drift apart and their overlap keeps changing.
     */
    private int fastStep = ScreenUtil.dip2px(7);
    private int slowStep = ScreenUtil.dip2px(5);
    private int barCount;
    private float angleStep;
    private int waveHeight;
    private int offsetLeft;
    private int offsetRight;

    private Paint paint = new Paint();
    private DrawFilter drawFilter;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#26FFFFFF"));
        // Forces anti-aliasing and bitmap filtering on for everything drawn on the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        shiftWaves();
        for (int i = 0; i < barCount; i++) {
            // Samples lie between -70 and -30, so each line rises 130 to 170 pixels above the
            // bottom, and the translucent lines look denser where both copies reach.
            canvas.drawLine(i, waveHeight - waveLeft[i]-200f, i, waveHeight, paint);
            canvas.drawLine(i, waveHeight - waveRight[i]-200f, i, waveHeight, paint);
        }
        offsetLeft += fastStep;
        offsetRight += slowStep;
        // Wrapping keeps the offset within the array length, which shiftWaves relies on.
        if (offsetLeft >= barCount) {
            offsetLeft = 0;
        }
        if (offsetRight > barCount) {
            offsetRight = 0;
        }
        postInvalidate();
    }

    /**
     * Rotates baseWave left by each offset, e.g. with 100 columns and offset 30, samples 30..99 go
     * to 0..69 and samples 0..29 to 70..99.
     */
    private void shiftWaves() {
        int leftLength = baseWave.length - offsetLeft;
        System.arraycopy(baseWave, offsetLeft, waveLeft, 0, leftLength);
        System.arraycopy(baseWave, 0, waveLeft, leftLength, offsetLeft);
        int rightLength = baseWave.length - offsetRight;
        System.arraycopy(baseWave, offsetRight, waveRight, 0, rightLength);
        System.arraycopy(baseWave, 0, waveRight, rightLength, offsetRight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barCount = w;
        waveHeight = h;
        offsetLeft = 0;
        offsetRight = 0;
        baseWave = new float[barCount];
        waveLeft = new float[barCount];
        waveRight = new float[barCount];
        // One full sine period across the width.
        angleStep = (float) ((Math.PI * 2) / barCount);
        for (int i = 0; i < barCount; i++) {
            baseWave[i] = (float) (-50 + 20 * Math.sin(angleStep * i));
        }
    }
}
