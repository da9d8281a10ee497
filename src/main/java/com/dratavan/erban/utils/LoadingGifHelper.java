package com.dratavan.erban.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.animation.FrameAnimation;

/**
 * Plays the loading animation (the frames of R.array.gif_loading_res) in a loading view: the
 * view's R.id.iv_loading image, or the view itself when it is an ImageView. It runs while the view
 * is on the window.
 */
public class LoadingGifHelper {

    private static final int FRAME_DURATION = 60;

    public static void showLoadingGif(Context context, View loadingView) {
        if (context == null || loadingView == null) {
            return;
        }
        ImageView imageView = loadingView instanceof ImageView
                ? (ImageView) loadingView : (ImageView) loadingView.findViewById(R.id.iv_loading);
        if (imageView == null) {
            return;
        }
        TypedArray array = context.getResources().obtainTypedArray(R.array.gif_loading_res);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, -1);
        }
        array.recycle();
        new FrameAnimation(imageView, frames, FRAME_DURATION, true);
    }
}
