/*
 * A RecyclerView that keeps the canvas from its most recent onDraw so other code can fetch it
 * through getCanvas.
 */
package com.dratavan.erban.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VoiceCardRecyclerView extends RecyclerView {

    private Canvas canvas;

    public VoiceCardRecyclerView(Context context) {
        super(context);
    }

    public VoiceCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceCardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {
        canvas = c;
        super.onDraw(c);
    }

    /**
     * Returns null until onDraw has run, and otherwise the canvas of the latest draw.
     */
    public Canvas getCanvas() {
        return canvas;
    }
}
