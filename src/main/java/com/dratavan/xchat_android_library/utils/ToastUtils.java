/*
 * Every public method ends in the private show(context, msg, duration). It drops a null context or
 * an empty message, moves itself to the main thread through a shared handler, cancels the previous
 * toast and keeps the new one in current. Methods without a context parameter use BasicConfig's
 * application context, so setAppContext must run first or they show nothing.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * Shows toasts from any thread. A new toast replaces the one still showing, and empty messages
 * show nothing.
 */
public class ToastUtils {

    /**
     * Handler on the main looper, used to run show again there when it is called from another
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(CharSequence msg) {
        show(BasicConfig.INSTANCE.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence msg) {
        show(msg);
    }

    public static void showLong(CharSequence msg) {
        show(BasicConfig.INSTANCE.getAppContext(), msg, Toast.LENGTH_LONG);
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }

    public static void showSuccess(CharSequence msg) {
        show(msg);
    }

    public static void showError(CharSequence msg) {
        show(msg);
    }

    public static void showErrorToast(CharSequence msg) {
        show(msg);
    }

    private static void show(final Context context, final CharSequence msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // From here on, the toast and current are touched only on the main thread, so current
        // needs no lock.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration);
                }
            });
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, msg, duration);
        current.show();
    }
}
