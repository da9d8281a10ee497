/*
 * Supplies the dialog callbacks for DynamicDetailActivity: cancel and dismiss fall back to
 * DialogHelper's defaults, and confirming opens phone binding.
 */
package com.dratavan.erban.community.dynamic.view;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class DynamicDetailDialogListener implements CommonDialog.DialogListener {
    private final DynamicDetailActivity activity;

    DynamicDetailDialogListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        DialogHelper.defaultOnCancel(this);
    }

    @Override
    public void onDismiss() {
        DialogHelper.defaultOnDismiss(this);
    }

    @Override
    public void onOk() {
        // Confirming hands control back to the owning activity, which opens its phone-binding
        // screen.
        activity.openBindPhone();
    }
}
