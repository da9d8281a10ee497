/*
 * Sends the redeem code typed in the field to the pay model. Once the code is accepted it toasts
 * success and closes the screen. An empty code, or a request that fails, leaves the screen open
 * with a toast.
 */
package com.dratavan.erban.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.pay.PayModel;

/**
 * 兑换码充值：the user types a redeem code; the gold it holds goes into the wallet.
 */
public class CDKEYChargeActivity extends BaseActivity {
    private EditText codeEdit;

    /**
     * Starts the screen from the given context with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CDKEYChargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdkey_charge);
        initTitleBar(getString(R.string.charge_cd_code));
        codeEdit = findViewById(R.id.et_cd_key);
        findViewById(R.id.tv_cd_key_charge).setOnClickListener(v -> redeem());
    }

    private void redeem() {
        // The code is trimmed, so a code of only spaces counts as empty and nothing is sent.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(R.string.cd_key_empty);
            return;
        }
        // The progress dialog shown here is closed in the callback, whichever way the request
        // ends.
        getDialogManager().showProgressDialog(this);
        // The result reaches the callback through bindToLifecycle, which ties it to this screen's
        // life cycle.
        PayModel.get().redeemCode(code)
                .compose(bindToLifecycle())
                .subscribe((walletInfo, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                        return;
                    }
                    toast(R.string.cd_key_success);
                    finish();
                });
    }
}
