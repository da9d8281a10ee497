// Stand-in for SVGAPlayer: an ImageView that plays its SVGADrawable for the animation's length and reports to an SVGACallback.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private ValueAnimator animator;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether an animation is playing. */
    public boolean isAnimating() {
        return animating;
    }

    /** Number of times the animation plays; 0 or less plays it until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Plays the SVGADrawable from its first frame; without one there is nothing to play. */
    public void startAnimation() {
        stopAnimation(false);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable svgaDrawable = (SVGADrawable) drawable;
        final int frames = Math.max(1, svgaDrawable.videoItem.frames);
        int fps = Math.max(1, svgaDrawable.videoItem.fps);
        final ValueAnimator playing = ValueAnimator.ofInt(0, frames);
        playing.setInterpolator(new LinearInterpolator());
        playing.setDuration(frames * 1000L / fps);
        playing.setRepeatCount(loops > 0 ? loops - 1 : ValueAnimator.INFINITE);
        playing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastFrame = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value reaches frames only at the very end of a loop, which is the last frame.
                int frame = Math.min((Integer) animation.getAnimatedValue(), frames - 1);
                if (frame == lastFrame) {
                    return;
                }
                lastFrame = frame;
                svgaDrawable.showFrame(frame);
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        playing.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.b();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled || animator != playing) {
                    return;
                }
                animator = null;
                animating = false;
                if (clearsAfterStop) {
                    svgaDrawable.clear();
                }
                if (callback != null) {
                    callback.a();
                }
            }
        });
        animator = playing;
        animating = true;
        playing.start();
    }

    /** Stops playback; the last frame stays unless the view clears after a stop. */
    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        ValueAnimator playing = animator;
        animator = null;
        animating = false;
        if (playing != null) {
            playing.cancel();
        }
        Drawable drawable = getDrawable();
        if (clear && drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).clear();
        }
    }

    /** Also stops the SVGA playback and clears its frame. */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stopAnimation(true);
    }
}
