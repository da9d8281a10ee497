/*
 * Routes the OK click of the confirm dialog back to the helper, which sends the request; cancel
 * and dismiss go to the default DialogHelper handlers.
 */
package com.dratavan.erban.decoration.dialog;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class DecorationDialogListener implements CommonDialog.DialogListener {
    private final DecorationDialogHelper dialogHelper;

    DecorationDialogListener(DecorationDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onCancel() {
        DialogHelper.defaultOnCancel(this);
    }

    @Override
    public void onOk() {
        dialogHelper.onConfirm();
    }

    @Override
    public void onDismiss() {
        DialogHelper.defaultOnDismiss(this);
    }
}
