/*
 * Confirm-dialog listener for sharing a dynamic. OK forwards the stored message and the stored
 * string to the activity's shareDynamic, which uses that string as the target uid. Cancel and
 * dismiss go to DialogHelper.
 */
package com.dratavan.erban.friend.view;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.xchat_android_core.community.im.DynamicImMsg;

final class ShareDynamicDialogListener implements CommonDialog.DialogListener {
    private final SelectFriendActivity activity;
    private final DynamicImMsg msg;
    /**
     * showSureDialog passes the target uid in this field.
     */
    private final String text;

    ShareDynamicDialogListener(SelectFriendActivity activity, DynamicImMsg msg, String text) {
        this.activity = activity;
        this.msg = msg;
        this.text = text;
    }

    @Override
    public void onOk() {
        activity.shareDynamic(msg, text);
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onDismiss() {
        DialogHelper.onDismiss(this);
    }
}
