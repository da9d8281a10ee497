package com.dratavan.erban.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * An SVGAImageView for RecyclerView rows: an animation playing when the row scrolls off (the view
 * leaves the window) is paused and plays again when the row comes back. stop() ends it for good.
 */
public class SVGARVImageView extends SVGAImageView {

    private boolean resumeOnAttach;

    public SVGARVImageView(Context context) {
        super(context);
    }

    public SVGARVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            resumeOnAttach = true;
            stopAnimation(false);
        }
        super.onDetachedFromWindow();
    }

    public void stop() {
        resumeOnAttach = false;
        stopAnimation(true);
    }
}
