package com.dratavan.erban.common.widget.dialog;

/**
 * The default dismiss of a dialog listener, as {@link DialogHelper#onDismiss} gives it.
 */
public final class DialogListenerDefaults {

    private DialogListenerDefaults() {
    }

    public static void onDismiss(CommonDialog.DialogListener listener) {
        DialogHelper.onDismiss(listener);
    }
}
