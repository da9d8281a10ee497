package com.dratavan.erban.common.widget.dialog;

/**
 * What a {@link CommonDialog.DialogListener} does by default when its dialog is cancelled or
 * dismissed: nothing. Listeners that override onCancel or onDismiss only to keep the default
 * call these; the names other than onCancel / onDismiss are the same two defaults.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void onCancel(CommonDialog.DialogListener listener) {
    }

    public static void onDismiss(CommonDialog.DialogListener listener) {
    }

    public static void cancel(CommonDialog.DialogListener listener) {
        onCancel(listener);
    }

    public static void defaultCancel(CommonDialog.DialogListener listener) {
        onCancel(listener);
    }

    public static void defaultOnCancel(CommonDialog.DialogListener listener) {
        onCancel(listener);
    }

    public static void handleCancel(CommonDialog.DialogListener listener) {
        onCancel(listener);
    }

    public static void dismiss(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }

    public static void defaultDismiss(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }

    public static void defaultOnDismiss(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }

    public static void handleDismiss(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }

    public static void release(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }

    public static void releaseListener(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }

    public static void clearListener(CommonDialog.DialogListener listener) {
        onDismiss(listener);
    }
}
