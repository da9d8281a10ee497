package com.dratavan.xchat_android_core.utils;

import android.content.Context;
import android.os.Environment;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import java.io.File;

/**
 * The app's directories, each made when missing; null when it can't be made.
 */
public class DirectoryHelper {
    private static final DirectoryHelper INSTANCE = new DirectoryHelper();

    public static DirectoryHelper get() {
        return INSTANCE;
    }

    /**
     * Where pictures of dynamics are compressed before upload (the app's cache).
     */
    public File getDynamicDir() {
        Context context = BasicConfig.INSTANCE.getAppContext();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return mkdirs(new File(base, "dynamic"));
    }

    /**
     * The app's album among the device's pictures, where saved pictures go.
     */
    public File getAppAlubmDir() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return mkdirs(new File(pictures, "erban"));
    }

    private static File mkdirs(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
