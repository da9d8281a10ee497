/*
 * Sets up a centered white 10 sp label on a red oval once, in the constructor all the others call,
 * and shows whatever text setNumber is given.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * A small round badge showing a number, red unless its user sets another background.
 */
public class RedPointView extends AppCompatTextView {

    public RedPointView(Context context) {
        this(context, null);
    }

    public RedPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Sp units scale with the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // 16 dp becomes pixels for the screen's density. As both the minimum width and height it
        // keeps one digit on a circle, while longer text stretches the oval wider.
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setMinWidth(minSize);
        setMinHeight(minSize);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
    }

    public void setNumber(String number) {
        setText(number);
    }
}
