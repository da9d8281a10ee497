/*
 * Callbacks for a confirmation dialog: OK shares the stored dynamic message with the stored text
 * through the search activity, while cancel and dismiss are passed to DialogHelper along with this
 * listener.
 */
package com.dratavan.erban.ui.search;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.xchat_android_core.community.im.DynamicImMsg;

final class SearchSureListener implements CommonDialog.DialogListener{

    /**
     * The activity, message and text are fixed when the dialog is created and are passed unchanged
     * to shareDynamic on OK.
     */
    private final SearchActivity activity;
    private final DynamicImMsg message;
    private final String text;

    SearchSureListener(SearchActivity activity, DynamicImMsg message, String text) {
        this.activity = activity;
        this.message = message;
        this.text = text;
    }

    @Override
    public void onCancel() {
        DialogHelper.handleCancel(this);
    }

    @Override
    public void onDismiss() {
        DialogHelper.handleDismiss(this);
    }

    @Override
    public void onOk() {
        activity.shareDynamic(message, text);
    }
}
