/*
 * Handles a dialog that confirms removing one image. Confirming asks the activity to remove the
 * image at the index captured at construction, while cancel and dismiss are passed to DialogHelper
 * along with this listener.
 */
package com.dratavan.erban.community.publish.view;

import com.dratavan.erban.common.widget.dialog.CommonDialog.DialogListener;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class PublishIndexListener implements DialogListener {
    private final PublishActivity activity;
    private final int index;

    PublishIndexListener(PublishActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        activity.removeImage(this.index);
    }

    @Override
    public void onDismiss() {
        DialogHelper.onDismiss(this);
    }
}
