/*
 * Keeps one SpannableStringBuilder and the start of the last appended piece. Every setter spans
 * from that start to the builder's end, so it must come after its append and before the next
 * append. Spaces and images are appended as one blank character covered by a replacement span.
 * create() sets the text and installs LinkMovementMethod when a click span was added;
 * ClickableSpans get no taps without it.
 */
package com.dratavan.erban.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.common.widget.RoomTextSpan;

/**
 * Builds a TextView's text piece by piece: each append adds a piece, and the setters that follow
 * style the piece appended last. create() puts the text into the TextView.
 */
public class SpanUtils {

    /**
     * Read by AlignedImageSpan.draw; any other value falls through to bottom alignment.
     */
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start index of the piece the setters style; it is moved by each append.
     */
    private int pieceStart;
    private boolean clickable;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // Set even when the text is null, so the next setter styles an empty piece rather than the
        // previous one.
        pieceStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        setSpan(new ForegroundColorSpan(color));
        return this;
    }

    /**
     * Makes the last piece clickable, drawn in color and underlined or not.
     */
    public SpanUtils setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
        // updateDrawState sets the colour and underline itself, so they replace the TextView's
        // link colour.
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
        // Remembered so that create() installs the movement method.
        clickable = true;
        return this;
    }

    /**
     * A blank of the given width in pixels.
     */
    public SpanUtils appendSpace(final int width) {
        // The single space gives the replacement span a character to cover.
        append(" ");
        setSpan(new ReplacementSpan() {
            @Override
            public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                // Only the width is returned and fm is left untouched, so the gap does not change
                // the line height.
                return width;
            }

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                             int bottom, @NonNull Paint paint) {
            }
        });
        return this;
    }

    public SpanUtils appendImage(int drawableRes) {
        return appendImage(drawableRes, ALIGN_BOTTOM);
    }

    /**
     * The drawable at its own size, placed in the line as align says (ALIGN_BOTTOM,
     * ALIGN_BASELINE, ALIGN_CENTER or ALIGN_TOP).
     */
    public SpanUtils appendImage(int drawableRes, int align) {
        // When the drawable is null, the blank is still appended but gets no span, so it shows as
        // a plain space.
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        append(" ");
        if (drawable != null) {
            // Without bounds the drawable would draw at zero size; the intrinsic size is used
            // here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setSpan(new AlignedImageSpan(drawable, align));
        }
        return this;
    }

    public SpannableStringBuilder create() {
        textView.setText(builder);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return builder;
    }

    private void setSpan(Object span) {
        // With EXCLUSIVE_EXCLUSIVE, text appended later at either edge is not covered by this
        // span.
        builder.setSpan(span, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** An image span whose line metrics are RoomTextSpan's, drawn at its own alignment. */
    private static class AlignedImageSpan extends RoomTextSpan {

        private final Drawable drawable;
        private final int align;

        AlignedImageSpan(Drawable drawable, int align) {
            super(drawable);
            this.drawable = drawable;
            this.align = align;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            // The height comes from the bounds set in appendImage, which is the intrinsic height.
            int height = drawable.getBounds().height();
            int drawTop;
            switch (align) {
                case ALIGN_TOP:
                    drawTop = top;
                    break;
                case ALIGN_CENTER:
                    // Example: top 0, bottom 60 and height 40 give drawTop 10.
                    drawTop = top + (bottom - top - height) / 2;
                    break;
                case ALIGN_BASELINE:
                    // y is the baseline, so the image's bottom sits on it.
                    drawTop = y - height;
                    break;
                default:
                    drawTop = bottom - height;
                    break;
            }
            // save and restore undo the translate for whatever is drawn next on the shared canvas.
            canvas.save();
            canvas.translate(x, drawTop);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
