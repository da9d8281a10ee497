// Stand-in for TakePhoto: takes a picture with the camera app or has one chosen from the gallery, shrinks it and hands back its path.
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.compress.Compressor;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This stub is a concrete class built by TakePhotoActivity, whereas in the library TakePhoto is an
 * interface with a separate implementation class.
 */
public class TakePhoto {

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    static final int REQUEST_CAPTURE = 0x3a01;
    static final int REQUEST_GALLERY = 0x3a02;
    private static final String STATE_OUTPUT = "takephoto_output_uri";
    private static final String STATE_COMPRESS = "takephoto_compress";

    private final Activity activity;
    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private Uri outputUri;

    TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shrinks the pictures got from now on; showCompressDialog shows a progress dialog meanwhile. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    /** Opens the camera app, which writes the picture to outputUri. */
    public void onPickFromCapture(Uri outputUri) {
        this.outputUri = outputUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        start(intent, REQUEST_CAPTURE);
    }

    /** Opens the gallery to choose one picture. */
    public void onPickFromGallery() {
        // Only a single picture from the gallery or the camera is offered here; the library also
        // has multiple picking and cropping entry points, which this stub does not provide.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            listener.takeFail(new TResult(null), "没有可用的应用");
        } catch (RuntimeException e) {
            // For example a file URI that the platform refuses to hand to another app.
            listener.takeFail(new TResult(null), "无法打开：" + e.getMessage());
        }
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(STATE_OUTPUT);
            if (savedInstanceState.getBoolean(STATE_COMPRESS)) {
                compressConfig = new CompressConfig.Builder().create();
            }
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUTPUT, outputUri);
        outState.putBoolean(STATE_COMPRESS, compressConfig != null);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        final Uri uri = requestCode == REQUEST_CAPTURE ? outputUri : (data != null ? data.getData() : null);
        if (uri == null) {
            listener.takeFail(new TResult(null), "没有得到图片");
            return;
        }
        final CompressConfig config = compressConfig;
        final ProgressDialog dialog = config != null && showCompressDialog
                ? ProgressDialog.show(activity, null, "正在压缩...", true, false) : null;
        new Thread(() -> {
            String path;
            String error = null;
            try {
                path = localPath(uri);
                if (config != null) {
                    path = Compressor.compress(path, config, new File(activity.getCacheDir(), "takephoto"));
                }
            } catch (IOException | SecurityException e) {
                path = null;
                error = "图片处理失败：" + e.getMessage();
            }
            final String resultPath = path;
            final String message = error;
            mainHandler.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (resultPath != null) {
                    listener.takeSuccess(new TResult(new TImage(resultPath)));
                } else {
                    listener.takeFail(new TResult(null), message);
                }
            });
        }, "takephoto").start();
    }

    /** The file path of uri; a content URI is copied into the cache first. */
    private String localPath(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File file = new File(dir, "original_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
