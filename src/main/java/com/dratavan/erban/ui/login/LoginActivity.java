/*
 * Runs a login page that switches between password and code forms, both sharing the phone field.
 * login() checks the input for the current mode, builds one Single, and subscribes to it once to
 * report errors. A successful login closes the page only when LoginSuccessEvent arrives, so the
 * subscribe callback handles only failures. The page registers on EventBus in onCreate and
 * unregisters in onDestroy, and the countdown timer is cancelled there too.
 */
package com.dratavan.erban.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;

import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Logs in with the phone and its password, or with the phone and a code sent to it (a phone not
 * registered yet is registered by the code login). The page closes when LoginSuccessEvent comes,
 * after the user's info is loaded.
 */
public class LoginActivity extends BaseActivity {
    /** The code type the server sends for a login or registration. */
    private static final int CODE_TYPE_LOGIN = 13;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private View codeLayout;
    private Button getCodeButton;
    private TextView modeText;
    /**
     * Only setCodeMode changes this flag, and it swaps the views at the same time, so login()
     * reads the mode the user last picked.
     */
    private boolean codeMode;
    private SendCodeTimer codeTimer;
    private final PhoneValidator phoneValidator = new PhoneValidator();
    private final VerifyCodeValidator codeValidator = new VerifyCodeValidator();

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitleBar(getString(R.string.login_title));
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        codeEdit = findViewById(R.id.et_code);
        codeLayout = findViewById(R.id.ll_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        modeText = findViewById(R.id.tv_login_mode);
        // Each tap flips the mode, so two taps return to the starting form.
        modeText.setOnClickListener(v -> setCodeMode(!codeMode));
        codeTimer = new SendCodeTimer(getCodeButton, 60 * 1000L, 1000L);
        getCodeButton.setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        EventBus.getDefault().register(this);
    }

    /**
     * In code mode the code row is shown and the password field hidden, and the other way round.
     * The mode text names the form the user can switch to, not the current one.
     */
    private void setCodeMode(boolean codeMode) {
        this.codeMode = codeMode;
        codeLayout.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        passwordEdit.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        modeText.setText(codeMode ? R.string.login_by_password : R.string.login_by_code);
    }

    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    private void sendCode() {
        if (!phoneValidator.isValid(phone())) {
            toast(phoneValidator.getErrorMessage());
            return;
        }
        // Uses code type 13, the type smsCodeLogin expects for the code it checks.
        codeTimer.sendTo(this, phone(), CODE_TYPE_LOGIN);
    }

    /**
     * The phone is read once into a local, so the check and the request use the same value.
     */
    private void login() {
        String phone = phone();
        if (!phoneValidator.isValid(phone)) {
            toast(phoneValidator.getErrorMessage());
            return;
        }
        Single<String> login;
        if (codeMode) {
            String code = codeEdit.getText().toString().trim();
            if (!codeValidator.validate(code)) {
                toast(codeValidator.getErrorMessage());
                return;
            }
            login = AuthModel.get().smsCodeLogin(phone, code, null, null);
        } else {
            // Unlike the phone and the code, the password is not trimmed, so spaces count as part
            // of it; only an empty password is rejected.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                toast(R.string.login_password_hint);
                return;
            }
            login = AuthModel.get().login(phone, password, null, null);
        }
        // The dialog is shown after validation, so the early returns above never leave it open.
        getDialogManager().showProgressDialog(this);
        login.compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so touching
     * the dialog and calling finish is allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        getDialogManager().dismissDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so a destroyed page no longer
        // receives LoginSuccessEvent.
        EventBus.getDefault().unregister(this);
        // Cancelling stops further onTick calls from touching the button of a page that is gone.
        codeTimer.cancel();
        super.onDestroy();
    }
}
