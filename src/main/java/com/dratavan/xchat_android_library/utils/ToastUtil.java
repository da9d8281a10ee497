package com.dratavan.xchat_android_library.utils;

import android.content.Context;

/**
 * Toasts under the names some callers use; they show as {@link ToastUtils} does.
 */
public class ToastUtil {

    public static void show(CharSequence msg) {
        ToastUtils.show(msg);
    }

    public static void show(Context context, CharSequence msg) {
        ToastUtils.show(context, msg);
    }

    public static void showTip(CharSequence msg) {
        ToastUtils.show(msg);
    }
}
