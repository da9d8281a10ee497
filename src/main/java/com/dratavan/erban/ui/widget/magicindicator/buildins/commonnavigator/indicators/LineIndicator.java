package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A LinePagerIndicator that also lays a line of the background colour under every title, so the
 * selected one's line slides over a row of unselected ones (pill tabs when the line is as tall
 * as the titles).
 */
public class LineIndicator extends LinePagerIndicator {
    private int[] bgColors = {Color.TRANSPARENT};
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();

    public LineIndicator(Context context) {
        super(context);
    }

    /**
     * The colour under each unselected title, taken in turn (one colour for all titles).
     */
    public void setBGColors(int... bgColors) {
        this.bgColors = bgColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getRoundRadius();
        for (int i = 0; i < getTitleBounds().size(); i++) {
            Rect title = getTitleBounds().get(i);
            setLineRect(bgRect, lineLeft(title), lineRight(title));
            bgPaint.setColor(bgColors[i % bgColors.length]);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        }
        super.onDraw(canvas);
    }
}
