package com.dratavan.erban.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Builds the mic seats' effect animations off the main thread and hands them over on it.
 */
public class EffectDrawableLoader {

    private static final int HALO_FRAMES = 12;
    private static final int HALO_FRAME_DURATION = 60;

    /**
     * The speaking halo of a seat: a ring in color that grows from radius to the edge of a
     * width x height view while it fades out. It plays once and ends on an empty frame. A view
     * that has no size yet gives an error.
     */
    public static Single<AnimationDrawable> loadHaloDrawable(final Context context, final int width, final int height,
                                                             final int color, final int radius) {
        return Single.fromCallable(new Callable<AnimationDrawable>() {
            @Override
            public AnimationDrawable call() {
                if (width <= 0 || height <= 0) {
                    throw new IllegalArgumentException("the halo view has no size yet");
                }
                float density = context.getResources().getDisplayMetrics().density;
                float stroke = Math.max(1f, 2 * density);
                float maxRadius = Math.min(width, height) / 2f - stroke / 2;
                float startRadius = Math.min(radius, maxRadius);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                AnimationDrawable animation = new AnimationDrawable();
                for (int i = 0; i < HALO_FRAMES; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (i < HALO_FRAMES - 1) {
                        float progress = i / (float) (HALO_FRAMES - 1);
                        paint.setColor(color);
                        paint.setAlpha(Math.round(Color.alpha(color) * (1 - progress)));
                        new Canvas(bitmap).drawCircle(width / 2f, height / 2f,
                                startRadius + (maxRadius - startRadius) * progress, paint);
                    }
                    animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), HALO_FRAME_DURATION);
                }
                animation.setOneShot(true);
                return animation;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The halo under the name the room header calls it by.
     */
    public static Single<AnimationDrawable> loadHaloAnimation(Context context, int width, int height, int color, int radius) {
        return loadHaloDrawable(context, width, height, color, radius);
    }
}
