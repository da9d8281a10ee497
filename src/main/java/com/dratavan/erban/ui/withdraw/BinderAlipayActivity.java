/*
 * Reads an Alipay account, its holder's name and a verification code, then hands them to
 * WithdrawModel.bindAlipay. onCreate fills the fields from the "withdrawInfo" extra that start
 * puts in, and gives the get-code button to a SendCodeTimer, which sends to the cached login
 * user's phone. bind checks the three fields in order, shows a progress dialog and closes the
 * screen on success. codeTimer is made in onCreate and cancelled in onDestroy.
 */
package com.dratavan.erban.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.login.SendCodeTimer;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;

/**
 * 绑定支付宝：binds (or changes) the Alipay account withdrawals are paid into. The user types the
 * account and its holder's real name and confirms with a code sent to his bound phone. The account
 * already bound, passed in as withdrawInfo, is filled in.
 */
public class BinderAlipayActivity extends BaseActivity {
    /** The code type the server sends for binding a withdrawal account. */
    private static final int CODE_TYPE_BIND_ACCOUNT = 11;

    private EditText accountEdit;
    private EditText nameEdit;
    private EditText codeEdit;
    private SendCodeTimer codeTimer;

    /**
     * With a null context nothing starts. The extra key "withdrawInfo" must match the key onCreate
     * reads back.
     */
    public static void start(Context context, WithdrawInfo withdrawInfo) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BinderAlipayActivity.class);
        intent.putExtra("withdrawInfo", withdrawInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_alipay);
        initTitleBar(getString(R.string.binder_alipay_title));
        accountEdit = findViewById(R.id.et_alipay_account);
        nameEdit = findViewById(R.id.et_alipay_name);
        codeEdit = findViewById(R.id.et_alipay_code);
        TextView getCodeButton = findViewById(R.id.btn_alipay_get_code);
        TextView phoneText = findViewById(R.id.tv_alipay_phone);
        codeTimer = new SendCodeTimer(getCodeButton, 60 * 1000L, 1000L);

        WithdrawInfo withdrawInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");
        // The literal text "null" counts as no account, like an empty one. The name is filled only
        // when the account is.
        if (withdrawInfo != null && !TextUtils.isEmpty(withdrawInfo.alipayAccount)
                && !"null".equals(withdrawInfo.alipayAccount)) {
            accountEdit.setText(withdrawInfo.alipayAccount);
            nameEdit.setText(withdrawInfo.alipayAccountName);
        }
        // The phone is read once for the label; a null or empty phone shows as an empty string
        // there.
        String phone = phone();
        phoneText.setText(getString(R.string.binder_alipay_phone, TextUtils.isEmpty(phone) ? "" : phone));
        getCodeButton.setOnClickListener(v -> {
            // The click reads phone() again instead of reusing the value above, so a phone bound
            // after the screen opened is used.
            if (TextUtils.isEmpty(phone())) {
                toast("请先绑定手机号");
                return;
            }
            codeTimer.sendTo(this, phone(), CODE_TYPE_BIND_ACCOUNT);
        });
        findViewById(R.id.btn_bind_alipay).setOnClickListener(v -> bind());
    }

    private String phone() {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        return userInfo != null ? userInfo.getPhone() : null;
    }

    /**
     * The fields are trimmed, so text of only spaces counts as empty. The first empty field,
     * checked as account, then name, then code, shows its toast and returns before any request or
     * dialog.
     */
    private void bind() {
        String account = accountEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            toast(R.string.binder_alipay_account_hint);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            toast(R.string.binder_alipay_name_hint);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("验证码不能为空");
            return;
        }
        // The progress dialog is dismissed in the callback on both the error and the success path.
        getDialogManager().showProgressDialog(this);
        // bindToLifecycle ends the subscription with the activity's lifecycle. On an error its
        // message is toasted and the screen stays open for another try; only success closes it.
        WithdrawModel.get().bindAlipay(account, name, code)
                .compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                        return;
                    }
                    toast(R.string.binder_alipay_success);
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, while the activity still exists.
        codeTimer.cancel();
        super.onDestroy();
    }
}
