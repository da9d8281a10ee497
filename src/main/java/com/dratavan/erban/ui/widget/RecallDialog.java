package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.recall.RecallModel;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * Welcomes back a user who had been away, and its button takes the award for coming back. It
 * shows once: opening it sets the "go_back_once" flag that MainActivity checks before opening it.
 */
public class RecallDialog extends AppCompatDialog {

    static final String KEY_SHOWN_ONCE = "go_back_once";

    public static void start(Context context) {
        new RecallDialog(context).show();
        SharedPreferenceUtils.put(KEY_SHOWN_ONCE, true);
    }

    private RecallDialog(Context context) {
        super(context, R.style.ErbanUserInfoDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recall);
        findViewById(R.id.tv_ok).setOnClickListener(v -> RecallModel.get().claimAward()
                .subscribe((message, throwable) -> {
                    ToastUtils.show(throwable == null ? getContext().getString(R.string.recall_award_claimed)
                            : throwable.getMessage());
                    dismiss();
                }));
    }
}
