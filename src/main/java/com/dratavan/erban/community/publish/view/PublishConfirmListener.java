/*
 * Handles a confirm dialog. Confirming opens the phone-binding screen through
 * PublishActivity.goBindPhone with the stored context, while cancel and dismiss are passed to
 * DialogHelper along with this listener.
 */
package com.dratavan.erban.community.publish.view;

import android.content.Context;

import com.dratavan.erban.common.widget.dialog.CommonDialog.DialogListener;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class PublishConfirmListener implements DialogListener {
    private final Context context;

    PublishConfirmListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        PublishActivity.goBindPhone(this.context);
    }

    @Override
    public void onDismiss() {
        DialogHelper.onDismiss(this);
    }
}
