/*
 * Runs the phone-binding screen. sendCode and bind each check the trimmed phone before any server
 * call. The timer both sends the code and keeps the send button locked during its countdown. bind
 * keeps a progress dialog up until AuthModel answers. On success the steps run in order: toast,
 * set the result, post the event, then finish. onDestroy cancels the timer so the countdown stops
 * with the screen.
 */
package com.dratavan.erban.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a phone to the account with a code sent to it. On success the screen answers RESULT_OK
 * and the login's checks run again (LoginEvent), as the account may now enter the app.
 */
public class BinderPhoneActivity extends BaseActivity {
    /** The code type the server sends for binding a new phone. */
    private static final int CODE_TYPE_BIND = 4;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private SendCodeTimer codeTimer;
    private final PhoneValidator phoneValidator = new PhoneValidator();
    private final VerifyCodeValidator codeValidator = new VerifyCodeValidator();

    public static void start(Context context) {
        context.startActivity(new Intent(context, BinderPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_phone);
        initTitleBar(getString(R.string.bind_phone_title));
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        // A 60 000 ms countdown that ticks every 1000 ms, so about 60 ticks. It holds
        // getCodeButton, so it has to be built after findViewById has filled that field.
        codeTimer = new SendCodeTimer(getCodeButton, 60 * 1000L, 1000L);
        getCodeButton.setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
    }

    /**
     * The field is read fresh on every call and trimmed, so " 13800000000" passes the 11-digit
     * check. bind uses whatever the field holds at that moment, which may not be the number the
     * code was sent to.
     */
    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    private void sendCode() {
        if (!phoneValidator.isValid(phone())) {
            toast(phoneValidator.getErrorMessage());
            return;
        }
        // sendTo starts the countdown only when the send succeeds, so after a failed send the
        // button stays enabled.
        codeTimer.sendTo(this, phone(), CODE_TYPE_BIND);
    }

    private void bind() {
        String code = codeEdit.getText().toString().trim();
        // The phone is checked again here because the user may have edited it since the code was
        // sent.
        if (!phoneValidator.isValid(phone())) {
            toast(phoneValidator.getErrorMessage());
            return;
        }
        if (!codeValidator.validate(code)) {
            toast(codeValidator.getErrorMessage());
            return;
        }
        // The dialog is shown only after both checks pass, so the early returns above never leave
        // it on screen.
        getDialogManager().showProgressDialog(this);
        AuthModel.get().bindPhone(phone(), code)
                .compose(bindToLifecycle())
                .subscribe((userInfo, e) -> {
                    // The dialog is dismissed before branching, so it closes on both success and
                    // failure.
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                        return;
                    }
                    toast(R.string.bind_phone_success);
                    // setResult has to come before finish for the caller to receive RESULT_OK.
                    setResult(RESULT_OK);
                    EventBus.getDefault().post(new LoginEvent());
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        codeTimer.cancel();
        super.onDestroy();
    }
}
