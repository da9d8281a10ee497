package com.dratavan.erban.radish.signin.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.dratavan.erban.common.widget.dialog.CommonDialog;

/**
 * Tells the user what a make-up sign-in brought: "补签成功" and the prize, with one button that
 * closes it.
 */
public final class PrizeResultDialog {

    private PrizeResultDialog() {
    }

    public static void show(Context context, CommonDialog dialog, String prizeName) {
        if (context == null || dialog == null) {
            return;
        }
        String message = TextUtils.isEmpty(prizeName) ? "补签成功" : "补签成功，获得" + prizeName;
        dialog.showOkDialog(message, "知道了", () -> {
        });
    }
}
