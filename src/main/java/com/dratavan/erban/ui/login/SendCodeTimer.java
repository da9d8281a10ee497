package com.dratavan.erban.ui.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.code.CodeModel;

/**
 * Counts down after a code was sent: the send button stays disabled and shows the seconds left,
 * and at the end offers to send again.
 */
public class SendCodeTimer extends CountDownTimer {
    private final TextView button;

    public SendCodeTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    /**
     * Asks the server to send a code of the type to the phone; once it is sent the screen toasts the
     * server's text and this button counts down again, else the screen toasts the error.
     */
    public void sendTo(BaseActivity screen, String phone, int codeType) {
        CodeModel.get().sendCode(phone, codeType)
                .compose(screen.bindToLifecycle())
                .subscribe((message, e) -> {
                    if (e != null) {
                        screen.toast(e.getMessage());
                        return;
                    }
                    screen.toast(message);
                    cancel();
                    start();
                });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(button.getContext().getString(R.string.send_code_wait, (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.send_code_again);
    }
}
