// Stand-in for EasyPopup (com.zyyoona7.lib, shipped obfuscated as "a"): a PopupWindow over one layout, with only the members GiftDialog calls.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class a {

    private final Context context;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable;
    private PopupWindow.OnDismissListener onDismissListener;
    private PopupWindow popupWindow;
    private View contentView;

    public a(Context context) {
        this.context = context;
    }

    /** setContentView: the layout the popup shows. */
    public a a(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /** setWidth in pixels. */
    public a b(int width) {
        this.width = width;
        return this;
    }

    /** setFocusAndOutsideEnable: a touch outside closes the popup. */
    public a a(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    /** createPopup: inflates the layout into the window. */
    public a a() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        return this;
    }

    /** getView: a view of the popup's layout by id. */
    public <T extends View> T d(int viewId) {
        return contentView == null ? null : (T) contentView.findViewById(viewId);
    }

    /** setOnDismissListener. */
    public a a(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /** showAtLocation: shows the popup in the anchor's window at gravity and offset. */
    public void a(View anchor, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor, gravity, x, y);
        }
    }

    /** dismiss. */
    public void e() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
