package com.dratavan.erban.ui.animation;

import android.widget.ImageView;

/**
 * Plays frames (drawable resources) on an ImageView, each for duration milliseconds, once or over
 * and over. It starts by itself right after construction, so a listener set next hears the start.
 * The frames are posted on the view: they wait while the view is off the window.
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationRepeat();

        void onAnimationEnd();
    }

    private final ImageView imageView;
    private final int[] frameRes;
    private final int duration;
    private final boolean repeat;
    private AnimationListener listener;
    private int index;
    private boolean stopped;

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            index = 0;
            if (listener != null) {
                listener.onAnimationStart();
            }
            showFrame();
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            index++;
            if (index >= frameRes.length) {
                if (!repeat) {
                    stopped = true;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    return;
                }
                index = 0;
                if (listener != null) {
                    listener.onAnimationRepeat();
                }
            }
            showFrame();
        }
    };

    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        this.imageView = imageView;
        this.frameRes = frameRes;
        this.duration = duration;
        this.repeat = isRepeat;
        if (frameRes == null || frameRes.length == 0) {
            stopped = true;
            return;
        }
        imageView.post(start);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    private void showFrame() {
        // An entry that is not a resource (-1) keeps the previous frame on screen.
        if (frameRes[index] > 0) {
            imageView.setImageResource(frameRes[index]);
        }
        imageView.postDelayed(next, duration);
    }

    /**
     * Stops on the frame shown; the listener hears the end unless it had already.
     */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        imageView.removeCallbacks(start);
        imageView.removeCallbacks(next);
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
