package com.dratavan.erban.ui.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dratavan.erban.R;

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
