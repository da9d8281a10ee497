/*
 * Takes its mode from the "type" extra, which defaults to the login password. For the login
 * password, the cached user's bind flag decides whether the current-password field shows. submit
 * checks the fields in a fixed order and picks one of three requests. It then refreshes the
 * current user before toasting the server's message and closing. A failure in either the request
 * or the refresh toasts its error and keeps the screen open.
 */
package com.dratavan.erban.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.databinding.ChangePasswordBinding;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;

/**
 * Sets or changes a password. Type 1 is the login password: a user who has one types it first,
 * then the new one twice; a user who has none only sets one. Type 5 is the payment password, set
 * (six digits, twice) after the bound phone was verified. A forgotten login password is got round by
 * logging in with a code, so the forgot text stays hidden.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the values of the "type" extra. Any value other than 5 takes the login-password
     * path in both onCreate and submit.
     */
    public static final int TYPE_LOGIN_PWD = 1;
    public static final int TYPE_PAY_PWD = 5;
    private static final int PAY_PWD_LENGTH = 6;

    private ChangePasswordBinding binding;
    private int type;
    /**
     * True only for the login password when the cached user has one bound. It shows the
     * current-password field and picks the modify request over the set request.
     */
    private boolean hasOldPwd;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.putExtra("type", type);
        // Started from a context that is not an activity, such as the application, the activity
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_modify_pwd);
        binding.setClickListener(this);
        type = getIntent().getIntExtra("type", TYPE_LOGIN_PWD);
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (type == TYPE_PAY_PWD) {
            hasOldPwd = false;
            initTitleBar(getString(R.string.modify_pwd_pay_title));
            // The filter stops typing at six characters and the input type asks for digits, but
            // submit still checks for six digits itself.
            InputFilter[] sixDigits = {new InputFilter.LengthFilter(PAY_PWD_LENGTH)};
            binding.edPwd.setFilters(sixDigits);
            binding.edSurePwd.setFilters(sixDigits);
            binding.edPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            binding.edSurePwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            binding.tvPasswordTip.setText(R.string.modify_pwd_pay_tip);
        } else {
            // With no cached user, the user counts as having no login password, so only setting
            // one is offered.
            hasOldPwd = userInfo != null && userInfo.isBindPasswd();
            initTitleBar(getString(hasOldPwd ? R.string.modify_pwd_login_title : R.string.modify_pwd_set_login_title));
            binding.tvPasswordTip.setText(R.string.modify_pwd_login_tip);
        }
        binding.tvForgetPwd.setVisibility(View.GONE);
        binding.edCurrentPwd.setVisibility(hasOldPwd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        String oldPwd = binding.edCurrentPwd.getText().toString();
        String pwd = binding.edPwd.getText().toString();
        String surePwd = binding.edSurePwd.getText().toString();
        if (hasOldPwd && TextUtils.isEmpty(oldPwd)) {
            toast(R.string.modify_pwd_current_hint);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.modify_pwd_new_hint);
            return;
        }
        // This reads as type == pay ? !isPayPassword : (length < 6 || length > 16). For example,
        // login passwords of 5 or 17 characters are refused, while 6 to 16 characters pass.
        if (type == TYPE_PAY_PWD ? !isPayPassword(pwd) : pwd.length() < 6 || pwd.length() > 16) {
            toast(type == TYPE_PAY_PWD ? R.string.modify_pwd_pay_tip : R.string.modify_pwd_login_tip);
            return;
        }
        // The match is checked only after the format check, so a bad format is reported first even
        // when the two fields differ.
        if (!pwd.equals(surePwd)) {
            toast(R.string.modify_pwd_not_same);
            return;
        }
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        String phone = userInfo != null ? userInfo.getPhone() : null;
        Single<String> request;
        if (type == TYPE_PAY_PWD) {
            request = UserModel.get().setPayPwd(pwd);
        } else if (hasOldPwd) {
            request = AuthModel.get().modifyLoginPwd(phone, oldPwd, pwd);
        } else {
            request = AuthModel.get().setLoginPwd(phone, pwd);
        }
        getDialogManager().showProgressDialog(this);
        // The refreshed user is dropped and the request's message is kept for the success toast.
        request.flatMap(message -> UserModel.get().updateCurrentUserInfo().map(user -> message))
                .compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                        return;
                    }
                    toast(message);
                    finish();
                });
    }

    /**
     * True only for exactly six characters that are all digits. For example, "123456" passes,
     * while "12345a" and "1234567" fail.
     */
    private static boolean isPayPassword(String pwd) {
        if (pwd.length() != PAY_PWD_LENGTH) {
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            if (!Character.isDigit(pwd.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
