package com.dratavan.erban.avroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The notice that a PK has begun: it shows for two seconds in the middle of the room and closes
 * by itself.
 */
public class PkStartDialog extends Dialog {

    private static final long SHOW_MILLIS = 2000;

    public PkStartDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(getContext());
        textView.setText("PK开始！");
        textView.setTextSize(28);
        textView.setTextColor(Color.parseColor("#FB3D74"));
        textView.setGravity(Gravity.CENTER);
        setContentView(textView);
        textView.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
