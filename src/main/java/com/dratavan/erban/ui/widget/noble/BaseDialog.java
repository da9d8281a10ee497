package com.dratavan.erban.ui.widget.noble;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the room's own dialogs extend, shown with the theme they give.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
