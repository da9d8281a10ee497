/*
 * Bottom-sheet dialog for entering a remark name for a user. onCreate inflates the layout, pins
 * the window to the bottom at full width, shows the original nickname with a "原名：" prefix and
 * wires the two buttons. Cancel dismisses the dialog. Confirm passes the EditText and the dialog
 * to OnSubmitListener without dismissing, so the listener reads the text and decides when to
 * close.
 */
package com.dratavan.erban.ui.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.noble.BaseDialog;

public class RemarkDialog extends BaseDialog  {

    /**
     * Receives the input view rather than its text, so the callback reads the entered value
     * itself.
     */
    public interface OnSubmitListener {
        void onSubmit(EditText editText, RemarkDialog dialog);
    }

    OnSubmitListener listener;
    String originalNick;

    public RemarkDialog(@NonNull Context context, String originalNick, OnSubmitListener listener) {
        super(context, R.style.ErbanBottomSheetDialogWithEditText);
        this.listener = listener;
        this.originalNick = originalNick;
    }

    TextView cancelView;
    TextView sureView;
    TextView nickView;
    LinearLayout topLayout;
    EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remark_layout);

        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // screen width and only be as tall as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        inputView = (EditText) findViewById(R.id.edit);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        nickView = (TextView) findViewById(R.id.nick);
        cancelView = (TextView) findViewById(R.id.cancel);
        sureView = (TextView) findViewById(R.id.sure);
        // A null originalNick is shown as the text "null" by string concatenation.
        nickView.setText("原名：" + originalNick);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemarkDialog.this.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the confirm button does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onSubmit(inputView, RemarkDialog.this);
                }
            }
        });
    }
}
