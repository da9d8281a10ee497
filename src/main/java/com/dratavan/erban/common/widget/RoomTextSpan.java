package com.dratavan.erban.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * An image in a room message's text, centred on the line. Given a url, it shows the placeholder
 * drawable until the image is loaded, then the image: at width x height when given, else as high
 * as the text; the TextView then lays its text out again.
 */
public class RoomTextSpan extends ReplacementSpan {

    private Drawable drawable;

    public RoomTextSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    public RoomTextSpan(Drawable placeholder, TextView textView, String url) {
        this(placeholder, textView, url, 0, 0);
    }

    public RoomTextSpan(Drawable placeholder, final TextView textView, String url, final int width, final int height) {
        this.drawable = placeholder;
        Glide.with(textView.getContext().getApplicationContext())
                .load(url)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int h = height > 0 ? height : Math.round(textView.getTextSize());
                        int w = width > 0 ? width : resource.getIntrinsicHeight() > 0
                                ? h * resource.getIntrinsicWidth() / resource.getIntrinsicHeight() : h;
                        resource.setBounds(0, 0, w, h);
                        drawable = resource;
                        // The text is set again so that the line makes room for the image.
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            fm.ascent = font.ascent;
            fm.descent = font.descent;
            int extra = drawable.getBounds().height() - (font.descent - font.ascent);
            if (extra > 0) {
                fm.ascent -= extra / 2;
                fm.descent += extra - extra / 2;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        canvas.save();
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
