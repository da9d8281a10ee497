package com.dratavan.xchat_android_library.utils;

/**
 * One toast at a time: each message replaces the one showing, as {@link ToastUtils} does.
 */
public class SingleToastUtil {

    public static void showToast(CharSequence msg) {
        ToastUtils.show(msg);
    }
}
