/*
 * Reads the trimmed text of the number field when ok is tapped and parses it for the listener. The
 * dialog stays open after ok; only cancel or the listener closes it.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.dratavan.erban.R;

/**
 * Lets the user type a count (of gifts to send); ok hands it to the listener, which closes the
 * dialog. An empty field hands on nothing.
 */
public class CustomNumberDialog extends Dialog {

    public interface OnNumberSelectedListener {
        void onNumberSelected(int number);
    }

    private OnNumberSelectedListener listener;

    public CustomNumberDialog(Context context) {
        super(context);
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_number);
        EditText numberView = findViewById(R.id.et_number);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String text = numberView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                // Blank or all-space input returns without telling the listener, and the dialog
                // stays open.
                return;
            }
            if (listener != null) {
                // Integer.parseInt throws NumberFormatException on text it cannot parse or that
                // overflows an int, such as "3000000000"; "-5" parses as -5.
                listener.onNumberSelected(Integer.parseInt(text));
            }
        });
    }
}
