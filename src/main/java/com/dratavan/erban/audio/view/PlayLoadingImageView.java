/*
 * Draws a circular progress ring around an image. The constructor sets up a stroke paint two dp
 * wide and the ring colors. setProgress clamps and stores the position and length, then asks for a
 * redraw only when either changed. onDraw paints a full track circle, then an arc from twelve
 * o'clock whose sweep is the progress share of 360 degrees, then the image itself on top.
 */
package com.dratavan.erban.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;

public class PlayLoadingImageView extends AppCompatImageView {
    private Paint paint;
    /**
     * Current position, kept between 0 and maxProgress by setProgress.
     */
    private long progress;
    private long maxProgress = 1000; //默认
    private int defaultColor;
    private int progressColor;
    private int strokeWidth;
    RectF arcBounds;
    private int trackColor;
    private float insetX;
    private float insetY;


    public PlayLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = UIUtil.dip2px(context, 2.0);
        arcBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);  //描边模式
        paint.setStrokeWidth(strokeWidth);
        defaultColor = context.getResources().getColor(R.color.white);
        progressColor = context.getResources().getColor(R.color.color_32ECD9);
        trackColor = context.getResources().getColor(R.color.color_F2F4F4);
        // Half the stroke width, so the arc's stroke stays inside the view edges.
        insetX = strokeWidth / 2.0F;
        insetY = strokeWidth / 2.0F;
    }


    /**
     * Does not redraw; the new length shows at the next draw.
     */
    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        arcBounds.set(insetX, insetY, getWidth() - insetX, getHeight() - insetY);//每次重画都要重新画一下

        /**
         * 描绘底色圆
         */
        paint.setColor(trackColor);
        float radius = (getWidth() - strokeWidth) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                radius, paint);

        /**
         * 绕图
         */
        paint.setColor(progressColor);
        // The math is done in long before the cast; e.g. progress 250 of 1000 gives 360*250/1000 =
        // 90 degrees, a quarter ring. A non-positive length draws no arc.
        int projectSweep = (int)(maxProgress > 0 ? (360 * progress / maxProgress) : 0);
        canvas.drawArc(arcBounds, -90f, projectSweep, false, paint);

        // Called last so the image is painted over the ring.
        super.onDraw(canvas);
    }

    public void setProgress(long currentPosition, long maxPosition) {
        if (currentPosition > maxPosition) {//当前大于最大
            currentPosition = maxPosition;
        } else if (currentPosition < 0) {//小于0的情况
            currentPosition = 0;
        }

        // Snaps to full when 500 or fewer units remain, e.g. 9600 of 10000 becomes 10000 and the
        // ring closes.
        if(maxPosition - currentPosition <=500){
            currentPosition = maxPosition;
        }

        // Skips invalidate when nothing changed, so repeated calls with the same values cost no
        // redraw.
        if (currentPosition != progress || maxPosition != maxProgress) {
            progress = currentPosition;
            maxProgress = maxPosition;
            invalidate();
        }
    }
}
