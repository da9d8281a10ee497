package com.dratavan.erban.ui.widget.noble;

import android.app.Dialog;
import android.content.Context;

import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * The dialog the room's own dialogs extend, shown with the theme they give.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void toast(String message) {
        ToastUtils.show(getContext(), message);
    }

    public void showToast(String message) {
        toast(message);
    }
}
