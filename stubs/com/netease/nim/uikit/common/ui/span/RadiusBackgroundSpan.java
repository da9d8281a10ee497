// Stand-in for the NetEase IM UIKit: text drawn in its own size and colour on a rounded background.
package com.netease.nim.uikit.common.ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int radius;
    private final int textColor;
    private final int textSize;
    private final int paddingHorizontal;
    private final int paddingVertical;

    public RadiusBackgroundSpan(int backgroundColor, int radius, int textColor, int textSize,
                                int paddingHorizontal, int paddingVertical) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
        this.textSize = textSize;
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint spanPaint = spanPaint(paint);
        return (int) (spanPaint.measureText(text, start, end) + 2 * paddingHorizontal + 0.5f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint spanPaint = spanPaint(paint);
        Paint.FontMetrics metrics = spanPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float width = spanPaint.measureText(text, start, end) + 2 * paddingHorizontal;
        // The background is centred on the line's text; the smaller text is centred in it.
        float centerY = (top + bottom) / 2f;
        float bgHeight = textHeight + 2 * paddingVertical;
        RectF rect = new RectF(x, centerY - bgHeight / 2, x + width, centerY + bgHeight / 2);
        int oldColor = spanPaint.getColor();
        spanPaint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, spanPaint);
        spanPaint.setColor(textColor);
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, start, end, x + paddingHorizontal, baseline, spanPaint);
        spanPaint.setColor(oldColor);
    }

    private Paint spanPaint(Paint paint) {
        Paint spanPaint = new Paint(paint);
        spanPaint.setAntiAlias(true);
        if (textSize > 0) {
            spanPaint.setTextSize(textSize);
        }
        return spanPaint;
    }
}
