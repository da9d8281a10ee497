package com.dratavan.xchat_android_library.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening and closing, and tells the listener
 * each time that changes, until {@link #release()}.
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private View root;
    private KeyboardHelper.OnKeyboardVisibilityListener listener;
    private boolean visible;

    KeyboardObserver(Activity activity, KeyboardHelper.OnKeyboardVisibilityListener listener) {
        this.root = activity.getWindow().getDecorView();
        this.listener = listener;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The keyboard counts as open when it covers more than a quarter of the window's height.
     */
    @Override
    public void onGlobalLayout() {
        if (root == null) {
            return;
        }
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int height = root.getRootView().getHeight();
        boolean nowVisible = height > 0 && height - frame.bottom > height / 4;
        if (nowVisible != visible) {
            visible = nowVisible;
            if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
        }
    }

    public void release() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        root = null;
        listener = null;
    }
}
