/*
 * Draws a thin horizontal progress bar with a round marker, for steps 1 to 5 set through
 * setProress. onDraw splits the bar at an x position taken from the step: white to the left of it,
 * fillColor to the right, and a white circle centred on the split. Step 1 paints the whole bar in
 * fillColor with no marker.
 */
package com.dratavan.erban.radish.signin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;

public class RewardProgressView extends View {

    private Paint paint;
    /**
     * Step read by onDraw; it starts at 1, so a new view shows the fully filled bar without a
     * marker.
     */
    private int progress = 1;

    private int barTop;
    private int barBottom;
    private int fillColor;
    private int backgroundColor;

    public RewardProgressView(Context context) {
        this(context, null);
    }

    public RewardProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // The bar covers the band from 2dp to 7dp below the view's top, about 5dp thick, whatever
        // the view height.
        barTop = UIUtil.dip2px(context, 2.0);
        barBottom = UIUtil.dip2px(context, 7.0);
        fillColor = context.getResources().getColor(R.color.color_A98AFF);
        backgroundColor = Color.WHITE;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress == 1) {
            paint.setColor(fillColor);
            canvas.drawRect(0, barTop, getWidth(), barBottom, paint);
        } else {
            // A step outside 2 to 5 leaves the split at x 0, so the bar is all fillColor with the
            // marker on the left edge. Example: width 600 and step 3 give 300, so the left half is
            // white and the circle sits in the middle.
            int endProgressX = 0;
            if (progress == 2) {
                endProgressX = getWidth() / 6;
            } else if (progress == 3) {
                endProgressX = getWidth() / 2;
            } else if (progress == 4){
                endProgressX = getWidth() * 5 / 6;
            } else if (progress == 5) {
                endProgressX = getWidth();
            }

            paint.setColor(backgroundColor);
            canvas.drawRect(0, barTop, endProgressX, barBottom, paint);

            paint.setColor(fillColor);
            canvas.drawRect(endProgressX, barTop, getWidth(), barBottom, paint);

            // The circle's radius and centre y are both half the view height, so it spans the full
            // height while the bar is only the 2dp to 7dp band.
            int radius = getHeight() / 2;
            paint.setColor(backgroundColor);
            canvas.drawCircle(endProgressX, radius, radius, paint);
        }

    }

    public void setProress(int progress) {
        this.progress = progress;
        // invalidate schedules a redraw so the new step shows.
        invalidate();
    }
}
