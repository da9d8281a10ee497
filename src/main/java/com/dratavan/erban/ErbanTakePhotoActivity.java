/*
 * Starts a camera capture or gallery pick through the TakePhoto library, with compression on. It
 * passes the library's success, failure or cancel back to a callback that start stores in a static
 * field. Only one pick can be pending: a second start replaces the callback, and finishPick clears
 * it before closing the screen.
 */
package com.dratavan.erban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery, compressed, hands the result to
 * the callback given to the starter and finishes.
 */
public class ErbanTakePhotoActivity extends TakePhotoActivity {

    private static final String EXTRA_CAMERA = "camera";

    /**
     * Static, so it outlives the activity instance. It holds whatever the caller passed, so the
     * caller's objects stay reachable until a result or cancel arrives.
     */
    private static TakePhotoCallback callback;

    public interface TakePhotoCallback {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    public static void startToTakePhoto(Context context, TakePhotoCallback takePhotoCallback) {
        start(context, takePhotoCallback, true);
    }

    public static void startToSelectPhoto(Context context, TakePhotoCallback takePhotoCallback) {
        start(context, takePhotoCallback, false);
    }

    private static void start(Context context, TakePhotoCallback takePhotoCallback, boolean camera) {
        callback = takePhotoCallback;
        Intent intent = new Intent(context, ErbanTakePhotoActivity.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is already waiting for the pick it started.
        if (savedInstanceState != null) {
            return;
        }
        getTakePhoto().onEnableCompress(new CompressConfig.Builder().create(), true);
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            // The millisecond timestamp gives each capture its own file in the cache directory, so
            // two captures do not overwrite each other.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            getTakePhoto().onPickFromCapture(Uri.fromFile(file));
        } else {
            getTakePhoto().onPickFromGallery();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        if (callback != null) {
            callback.takeSuccess(result);
        }
        finishPick();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (callback != null) {
            callback.takeFail(result, msg);
        }
        finishPick();
    }

    @Override
    public void takeCancel() {
        if (callback != null) {
            callback.takeCancel();
        }
        finishPick();
    }

    private void finishPick() {
        // Cleared before finish, so a later result from another pick cannot reach this caller's
        // callback.
        callback = null;
        finish();
    }
}
