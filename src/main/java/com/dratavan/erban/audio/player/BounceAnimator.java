/*
 * Runs a 600 ms bounce on a view, scaling X and Y together through 1.0, 0.9, 1.2 and back to 1.0,
 * and keeps in animating whether a bounce is still running.
 */
package com.dratavan.erban.audio.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class BounceAnimator {
    private boolean animating;

    public boolean isAnimating() {
        return this.animating;
    }

    public void bounce(View view) {
        // One flag serves all calls: if a second bounce starts before the first ends, the first
        // end callback already sets animating to false.
        this.animating = true;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.9f, 1.2f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.9f, 1.2f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        // Four evenly spaced keyframes over 600 ms give three 200 ms segments: shrink to 0.9, grow
        // to 1.2, settle at 1.0.
        animatorSet.setDuration(600);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                BounceAnimator.this.animating = false;
            }
        });
    }
}
