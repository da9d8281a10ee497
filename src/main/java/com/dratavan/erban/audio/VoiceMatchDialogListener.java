/*
 * Dialog listener that calls openRecording on the activity it was built with when OK is pressed;
 * cancel and dismiss go to DialogHelper with this listener as argument.
 */
package com.dratavan.erban.audio;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class VoiceMatchDialogListener implements CommonDialog.DialogListener {
    private final VoiceMatchActivity activity;

    VoiceMatchDialogListener(VoiceMatchActivity voiceMatchActivity) {
        this.activity = voiceMatchActivity;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        this.activity.openRecording();
    }

    @Override
    public void onDismiss() {
        DialogHelper.onDismiss(this);
    }
}
