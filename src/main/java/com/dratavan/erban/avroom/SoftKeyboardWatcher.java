/*
 * Reports the soft keyboard showing or hiding by comparing an activity's visible window height
 * across global layouts of its decor view. attach builds a watcher and sets its listener. The
 * layout callback reads that listener through a weak reference and keeps a baseline height. It
 * reports only changes larger than 200 pixels and moves the baseline just then.
 */
package com.dratavan.erban.avroom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class SoftKeyboardWatcher {

    /**
     * Zero means no baseline yet; the first layout that finds a listener stores its visible height
     * here.
     */
    private int previousHeight;
    private View decorView;
    /**
     * Held weakly, so the watcher does not keep the listener alive; once the listener is cleared,
     * layouts are ignored.
     */
    private WeakReference<KeyboardListener> listenerRef;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardListener kbListener = listenerRef == null ? null : listenerRef.get();
                if (kbListener == null) {
                    return;
                }

                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();


                if (previousHeight == 0) {
                    previousHeight = visibleHeight;
                } else if (previousHeight != visibleHeight) {
                    // Height changes of more than 200px count as the keyboard showing or hiding
                    int keyboardThreshold = 200;
                    // Example: a baseline of 1920 and a visible height of 1100 gives a drop of
                    // 820, so onKeyboardShown(820) is called and the baseline becomes 1100.
                    // Returning to 1920 calls onKeyboardHidden(820). A change of 200 or less
                    // leaves the baseline unchanged.
                    if (previousHeight - visibleHeight > keyboardThreshold) {
                        int keyboardHeight = previousHeight - visibleHeight;
                        kbListener.onKeyboardShown(keyboardHeight);
                        previousHeight = visibleHeight;
                    } else if (visibleHeight - previousHeight > keyboardThreshold) {
                        int keyboardHeight = visibleHeight - previousHeight;
                        kbListener.onKeyboardHidden(keyboardHeight);
                        previousHeight = visibleHeight;
                    }


                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

}
