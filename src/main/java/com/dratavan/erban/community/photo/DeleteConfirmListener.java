/*
 * Handles the delete confirmation dialog for BigPhotoActivity. It keeps the page index that was
 * current when the dialog opened and, on OK, asks the activity to delete that index. Cancel and
 * dismiss fall back to DialogHelper's default handling.
 */
package com.dratavan.erban.community.photo;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class DeleteConfirmListener implements CommonDialog.DialogListener {
    private final BigPhotoActivity activity;
    private final int position;

    DeleteConfirmListener(BigPhotoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onCancel() {
        DialogHelper.defaultCancel(this);
    }

    @Override
    public void onDismiss() {
        DialogHelper.defaultDismiss(this);
    }

    @Override
    public void onOk() {
        activity.deleteItem(position);
    }
}
