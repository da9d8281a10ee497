// Stand-in for SVGAPlayer: the drawable of an animation; the renderer is a stand-in that draws a blank frame.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {

    final SVGAVideoEntity videoItem;
    /** Frame that the view's playback has reached. */
    int currentFrame;
    /** After a stop that clears, no frame is shown until playback starts again. */
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    void showFrame(int frame) {
        currentFrame = frame;
        cleared = false;
        invalidateSelf();
    }

    void clear() {
        cleared = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The movie's sprites are not decoded here, so every frame (currentFrame) is drawn blank.
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
