package com.dratavan.erban.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.noble.NobleUtil;

/**
 * Tells the user that an action (e.g. "送该礼物") needs a higher noble level than theirs, and
 * offers the noble page at the level needed.
 */
public class NobleGiftDialog extends Dialog {

    private final int userNobleLevel;
    private final int needNobleLevel;
    private final String action;

    /**
     * @param userNobleLevel the user's noble level, 0 for none
     * @param needNobleLevel the noble level the action needs
     * @param action         what the user wanted to do
     */
    public NobleGiftDialog(@NonNull Context context, int userNobleLevel, int needNobleLevel, String action) {
        super(context, R.style.MyAlertDialogStyle);
        this.userNobleLevel = userNobleLevel;
        this.needNobleLevel = needNobleLevel;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_noble_gift);
        TextView tipView = findViewById(R.id.tv_noble_tip);
        String needName = NobleUtil.getNobleName(needNobleLevel);
        if (userNobleLevel > 0) {
            tipView.setText(getContext().getString(R.string.noble_gift_tip_upgrade,
                    NobleUtil.getNobleName(userNobleLevel), needName, action));
        } else {
            tipView.setText(getContext().getString(R.string.noble_gift_tip_open, needName, action));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_open_noble).setOnClickListener(v -> {
            CommonWebViewActivity.start(getContext(), UriProvider.getNobleIntro() + "?nobleId=" + needNobleLevel);
            dismiss();
        });
    }
}
