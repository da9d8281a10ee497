/*
 * Draws its own content in onDraw without calling the superclass, so the row of boxes and what is
 * in them is all that shows. The constructor removes the field's background and cursor. It also
 * makes sure a length filter exists, because findMaxLength gives the box count. onDraw reads the
 * text, text colour and text size on every draw, so changes to them show on the next frame.
 */
package com.dratavan.erban.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A code or password field drawn as a row of separate boxes, one character in each (a dot for a
 * password input type). The number of boxes is the field's maxLength, 6 without one.
 */
public class SeparatedEditText extends AppCompatEditText {

    private static final int DEFAULT_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public SeparatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        // Only when the layout set no LengthFilter; setFilters replaces the whole array, so in
        // that case any other filters from the layout are dropped as well.
        if (findMaxLength() <= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_LENGTH)});
        }
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        // A stroke of one density unit is a 1dp outline at any screen density.
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(Color.parseColor("#CCCCCC"));
    }

    /**
     * Gives the maximum of the first LengthFilter found, or 0 when there is none.
     */
    private int findMaxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 0;
    }

    private boolean isPassword() {
        // Only the class and variation bits are kept, so extra flags such as no-suggestions still
        // match a password type.
        int variation = getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The minimum of one keeps the divisions below from dividing by zero.
        int count = Math.max(1, findMaxLength());
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box side is capped by the height so that boxes stay square. Example: width 300px,
        // density 2 (gap 16) and 6 boxes give (300 - 80) / 6 ≈ 36.7 when the height allows it.
        float cell = Math.min((width - gap * (count - 1)) / count, height);
        // Centres the row when the height cap made the boxes smaller than the width allows.
        float left = getPaddingLeft() + (width - cell * count - gap * (count - 1)) / 2;
        float top = getPaddingTop() + (height - cell) / 2;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        boolean password = isPassword();
        for (int i = 0; i < count; i++) {
            float x = left + i * (cell + gap);
            box.set(x, top, x + cell, top + cell);
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            // Only the first length boxes get a character or dot; the rest stay empty.
            if (i < length) {
                if (password) {
                    canvas.drawCircle(box.centerX(), box.centerY(), cell / 8, textPaint);
                } else {
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // The ascent is negative, so this baseline puts the glyph's vertical middle on
                    // the box centre.
                    float baseline = box.centerY() - (fm.ascent + fm.descent) / 2;
                    canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
                }
            }
        }
    }
}
