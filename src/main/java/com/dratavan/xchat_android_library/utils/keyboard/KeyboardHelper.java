package com.dratavan.xchat_android_library.utils.keyboard;

import android.app.Activity;

public class KeyboardHelper {

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Starts telling the listener when the activity's soft keyboard opens or closes; the returned
     * observer's release() stops it.
     */
    public static KeyboardObserver observe(Activity activity, OnKeyboardVisibilityListener listener) {
        return new KeyboardObserver(activity, listener);
    }

    public static KeyboardObserver register(Activity activity, OnKeyboardVisibilityListener listener) {
        return observe(activity, listener);
    }
}
