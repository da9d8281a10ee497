package com.dratavan.erban.common.widget.dialog;

/**
 * The screen's dialog manager under the name some screens hold it by; {@link CommonDialog} is
 * the one that shows the dialogs.
 */
public interface DialogManager {

    /**
     * A {@link CommonDialog.DialogListener} under the name those screens use.
     */
    interface OkCancelDialogListener extends CommonDialog.DialogListener {
    }

    void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                            CommonDialog.DialogListener listener);

    void dismissDialog();
}
