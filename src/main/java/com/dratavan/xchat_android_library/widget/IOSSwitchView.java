/*
 * Sizes itself to a density-scaled default and paints track and thumb from the on flag in onDraw.
 * It owns a click listener that flips the flag through setOn, which redraws, and then tells the
 * listener the new state.
 */
package com.dratavan.xchat_android_library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb: green with the thumb on the right
 * when on, grey with the thumb on the left when off. A tap flips it and tells the listener;
 * {@link #setOn(boolean)} sets it without telling anyone.
 */
public class IOSSwitchView extends View {

    public interface SwitchStateListener {
        void onStateSwitched(boolean isOn);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_THUMB = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private SwitchStateListener listener;

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Set through super in the constructor; a later setOnClickListener call replaces it, and
        // taps then stop flipping the switch.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOn runs first, so the listener is told the state already held in on.
                setOn(!on);
                if (listener != null) {
                    listener.onStateSwitched(on);
                }
            }
        });
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        // Setting the current state again does nothing, not even a redraw.
        if (this.on != on) {
            this.on = on;
            invalidate();
        }
    }

    public void setOnSwitchStateChangeListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 51 by 31 dp, e.g. 102 by 62 px at density 2, unless the parent's spec fixes
        // or caps the size.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2;
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb sits 6% of the height inside the track: at height 62 the track radius is 31,
        // the inset 3.72 and the thumb radius 27.28.
        float inset = height * 0.06f;
        float thumbRadius = radius - inset;
        // The thumb's centre is one track radius from the end, so it shares its centre with the
        // round end it sits in.
        float cx = on ? left + width - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
        if (!isEnabled()) {
            // When disabled, a translucent white layer over track and thumb fades the whole
            // switch.
            paint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
