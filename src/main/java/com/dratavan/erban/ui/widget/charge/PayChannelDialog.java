/*
 * Shows a full-width bottom dialog with two channel entries and a cancel entry. Both channel
 * entries go through select, which dismisses before telling the listener. Cancel only dismisses.
 */
package com.dratavan.erban.ui.widget.charge;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;

/**
 * Asks how to pay: WeChat ({@link #CHANNEL_WX}) or Alipay ({@link #CHANNEL_ALIPAY}). A choice
 * closes the dialog and goes to the listener, which starts the app's pay flow with it.
 */
public class PayChannelDialog extends AppCompatDialog {

    /**
     * The only two values select is ever called with, and so the only values a listener receives.
     */
    public static final int CHANNEL_WX = 1;
    public static final int CHANNEL_ALIPAY = 2;

    public interface OnPayChannelSelectListener {
        void onSelect(int channel);
    }

    private OnPayChannelSelectListener listener;

    public PayChannelDialog(Context context) {
        super(context, R.style.ErbanUserInfoDialog);
    }

    public void setOnPayChannelSelectListener(OnPayChannelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setOnPayChannelSelectListener; both write the one listener field.
     */
    public void setOnChannelSelectListener(OnPayChannelSelectListener listener) {
        setOnPayChannelSelectListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_channel);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_pay_wx).setOnClickListener(v -> select(CHANNEL_WX));
        findViewById(R.id.tv_pay_alipay).setOnClickListener(v -> select(CHANNEL_ALIPAY));
        // Cancel closes without calling the listener, so no channel is reported.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void select(int channel) {
        // The dialog closes even when no listener is set, and the listener runs only after the
        // dismiss.
        dismiss();
        if (listener != null) {
            listener.onSelect(channel);
        }
    }
}
