package com.dratavan.erban.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.Glide;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Builds the mic seats' effect animations off the main thread and hands them over on it.
 */
public class EffectDrawableLoader {

    private static final int HALO_FRAMES = 12;
    private static final int HALO_FRAME_DURATION = 60;
    private static final int FACE_FRAME_DURATION = 100;
    /** How long a face's last picture (its result) stays before the face goes. */
    private static final int FACE_RESULT_DURATION = 2000;
    private static final Random RANDOM = new Random();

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

    /**
     * The face a member sent, as a width x height animation that plays once: the face's moving
     * pictures, then, for a face with a result (dice, the dragon bar...), the picture it ended on:
     * the sender's (serverControl) or one picked here. keepPosition holds the last picture for a
     * while; autoCancel ends on an empty frame, so the face leaves the seat. An unknown face, a
     * view with no size yet or a picture that fails to load give an error.
     */
    public static Single<AnimationDrawable> loadFaceDrawable(final FaceReceiveInfo receiveInfo, final Context context,
                                                             final int width, final int height,
                                                             final boolean autoCancel, final boolean serverControl,
                                                             final boolean keepPosition) {
        return Single.fromCallable(new Callable<AnimationDrawable>() {
            @Override
            public AnimationDrawable call() throws Exception {
                FaceInfo faceInfo = DynamicFaceModel.get().findFaceInfoById(receiveInfo.getFaceId());
                if (faceInfo == null || faceInfo.getImages() == null || faceInfo.getImages().isEmpty()) {
                    throw new IllegalArgumentException("unknown face " + receiveInfo.getFaceId());
                }
                if (width <= 0 || height <= 0) {
                    throw new IllegalArgumentException("the face view has no size yet");
                }
                boolean hasResult = faceInfo.getResultIndexEnd() > 0
                        && faceInfo.getResultIndexStart() <= faceInfo.getResultIndexEnd();
                int animationEnd = hasResult ? faceInfo.getResultIndexStart() : faceInfo.getImages().size();
                List<Integer> results = new ArrayList<>();
                if (hasResult) {
                    if (serverControl && receiveInfo.getResultIndexes() != null && !receiveInfo.getResultIndexes().isEmpty()) {
                        results.addAll(receiveInfo.getResultIndexes());
                    } else {
                        results.add(faceInfo.getResultIndexStart()
                                + RANDOM.nextInt(faceInfo.getResultIndexEnd() - faceInfo.getResultIndexStart() + 1));
                    }
                }
                AnimationDrawable animation = new AnimationDrawable();
                for (int i = 0; i < animationEnd; i++) {
                    animation.addFrame(loadFacePicture(context, faceInfo.getFacePath(i), width, height), FACE_FRAME_DURATION);
                }
                for (int index : results) {
                    animation.addFrame(loadFacePicture(context, faceInfo.getFacePath(index), width, height), FACE_FRAME_DURATION);
                }
                if (keepPosition && animation.getNumberOfFrames() > 0) {
                    int last = animation.getNumberOfFrames() - 1;
                    animation.addFrame(animation.getFrame(last), FACE_RESULT_DURATION);
                }
                if (autoCancel) {
                    animation.addFrame(new ColorDrawable(Color.TRANSPARENT), FACE_FRAME_DURATION);
                }
                animation.setOneShot(true);
                return animation;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The face under the name the room header calls it by.
     */
    public static Single<AnimationDrawable> loadFaceAnimation(FaceReceiveInfo receiveInfo, Context context, int width, int height,
                                                              boolean autoCancel, boolean serverControl, boolean keepPosition) {
        return loadFaceDrawable(receiveInfo, context, width, height, autoCancel, serverControl, keepPosition);
    }

    private static BitmapDrawable loadFacePicture(Context context, String url, int width, int height) throws Exception {
        if (url == null) {
            throw new IllegalArgumentException("the face has no picture there");
        }
        Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(width, height).get();
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
