package com.dratavan.erban.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The register-or-login step after RegisterActivity sent a code to the phone: the user types the
 * code and logs in with it (a phone not registered yet is registered by this login). The send
 * button counts down from the code just sent and can send another. The page closes when
 * LoginSuccessEvent comes.
 */
public class RegisterVerificationCodeActivity extends BaseActivity {
    /** The code type the server sends for a login or registration. */
    private static final int CODE_TYPE_LOGIN = 13;
    private static final String EXTRA_PHONE = "phone";

    private String phone;
    private EditText codeEdit;
    private SendCodeTimer codeTimer;
    private final VerifyCodeValidator codeValidator = new VerifyCodeValidator();

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, RegisterVerificationCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verification_code);
        initTitleBar(getString(R.string.register_code_title));
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        ((TextView) findViewById(R.id.tv_code_phone)).setText(getString(R.string.register_code_sent_to, phone));
        codeEdit = findViewById(R.id.et_code);
        Button getCodeButton = findViewById(R.id.btn_get_code);
        codeTimer = new SendCodeTimer(getCodeButton, 60 * 1000L, 1000L);
        // The code was sent just before this page opened.
        codeTimer.start();
        getCodeButton.setOnClickListener(v -> codeTimer.sendTo(this, phone, CODE_TYPE_LOGIN));
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        EventBus.getDefault().register(this);
    }

    private void login() {
        String code = codeEdit.getText().toString().trim();
        if (!codeValidator.validate(code)) {
            toast(codeValidator.getErrorMessage());
            return;
        }
        getDialogManager().showProgressDialog(this);
        AuthModel.get().smsCodeLogin(phone, code, null, null)
                .compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        getDialogManager().dismissDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        codeTimer.cancel();
        super.onDestroy();
    }
}
