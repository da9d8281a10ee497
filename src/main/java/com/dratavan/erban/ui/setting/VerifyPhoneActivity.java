/*
 * Runs phone verification from three entry points: the two start overloads pass resetPwd (and
 * optionally a hint toast), and startForResult passes isForgetPwd; init reads these extras into
 * flags. sendCode2 requests a code for the number in the phone field and, on success, starts a
 * 60-second SendCodeTimer on the send button. submit checks the code with PayModel.verifyCode, or,
 * once isBindingPhone is set, binds the typed number with PayModel.bindPhone. sendCodeType is
 * shared by both stages and changes after the first verification. The timer is cancelled whenever
 * it is replaced and in onDestroy; switchToBindPhoneMode cancels it as well.
 */
package com.dratavan.erban.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.RegisterBinding;
import com.dratavan.erban.ui.login.BindSuccessDialog;
import com.dratavan.erban.ui.login.SendCodeTimer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Works in two stages. First it verifies a code for the user's current phone. On success it opens
 * the password screen (resetPwd), returns RESULT_OK (forgot-password, opened by startForResult) or
 * switches in place to binding a new phone.
 */
@ContentLayout(layout = R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseBindingActivity<RegisterBinding>
        implements View.OnClickListener, BindSuccessDialog.OnCloseListener {

    /**
     * Request code passed by startForResult, which callers can match in onActivityResult.
     */
    public static final int REQUEST_CHECK_VALID_PHONE = 1001;

    /**
     * Read from intent extras once in init. A missing extra defaults to false.
     */
    private boolean resetPwd, isForgetPwd;
    /**
     * False during the first stage. Set true only by switchToBindPhoneMode, after which submit
     * binds a phone instead of verifying one.
     */
    private boolean isBindingPhone;
    /**
     * Null whenever no countdown is running. cancelCountDown resets it to null.
     */
    private SendCodeTimer countDownTimer;
    /**
     * Code type passed to CodeModel.sendCode. It starts at 6 and becomes 4 after the first
     * verification succeeds, so codes requested in the binding stage use 4.
     */
    private int sendCodeType = 6;

    public static void start(Context context, boolean resetPwd) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        intent.putExtra("resetPwd", resetPwd);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, boolean resetPwd, boolean isShowToast) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        intent.putExtra("resetPwd", resetPwd);
        // init honours isShowToast only together with resetPwd.
        intent.putExtra("isShowToast", isShowToast);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * No resetPwd extra is sent, so it reads false and a verified code takes the isForgetPwd
     * branch.
     */
    public static void startForResult(Activity activity, boolean isForgetPwd) {
        Intent intent = new Intent(activity, VerifyPhoneActivity.class);
        intent.putExtra("isForgetPwd", isForgetPwd);
        activity.startActivityForResult(intent, REQUEST_CHECK_VALID_PHONE);
    }

    @Override
    protected void init() {
        initTitleBar("验证身份");
        isForgetPwd = getIntent().getBooleanExtra("isForgetPwd", false);
        resetPwd = getIntent().getBooleanExtra("resetPwd", false);
        boolean isShowToast = getIntent().getBooleanExtra("isShowToast", false);

        if (resetPwd && isShowToast)
            toast("请前往我的-设置-支付密码页面设置密码");

        // When the cached user has a phone, the field is prefilled and locked so the code goes to
        // the current number. Otherwise the field stays editable for typing one.
        if (UserModel.get().getCacheLoginUserInfo() != null && !TextUtils.isEmpty(UserModel.get().getCacheLoginUserInfo().getPhone())) {
            mBinding.phoneEdit.setText(UserModel.get().getCacheLoginUserInfo().getPhone());
            mBinding.phoneEdit.setEnabled(false);
        }

        mBinding.sendCodeButton.setOnClickListener(this);
        mBinding.registButton.setOnClickListener(this);
        mBinding.codeDeleteIcon.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void sendCode2() {
        // Forces type 6 in the forgot-password flow, whatever value sendCodeType holds.
        if (isForgetPwd) {
            sendCodeType = 6;
        }

        // doOnError toasts the error, doOnSubscribe shows the progress dialog, and
        // doAfterTerminate dismisses it after either success or error.
        CodeModel.get().sendCode(mBinding.phoneEdit.getText().toString(), sendCodeType).compose(bindToLifecycle())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        toast(throwable.getMessage());
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getDialogManager().showProgressDialog(VerifyPhoneActivity.this, "加载中...");
            }
        }).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                getDialogManager().dismissDialog();
            }
        }).subscribe(new BiConsumer<String, Throwable>() {
            @Override
            public void accept(String response, Throwable error) throws Exception {
                // The error has already been toasted by doOnError. Returning here keeps the
                // countdown from starting, so the user can retry at once.
                if (error != null) {
                    return;
                }

                toast("验证码已发送到您的手机，请注意查收");
                startCountDown();
            }
        });
    }

    private void submit() {
        // Both fields must be non-empty; otherwise it toasts and sends no request.
        if (TextUtils.isEmpty(mBinding.phoneEdit.getText().toString())) {
            toast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(mBinding.codeEdit.getText().toString())) {
            toast("验证码不能为空");
            return;
        }
        if (isBindingPhone) {
            getDialogManager().showProgressDialog(this, "加载中...");
            // Binding stage: sends the new phone, the code and the auth ticket. flatMap turns an
            // unsuccessful ServiceResult into an error carrying the server message, so network and
            // server failures reach the same onError toast.
            PayModel.get().bindPhone(mBinding.phoneEdit.getText().toString(), mBinding.codeEdit.getText().toString(), AuthModel.get().getTicket())
                    .compose(bindToLifecycle())
                    .flatMap(new Function<ServiceResult, SingleSource<String>>() {
                        @Override
                        public SingleSource<String> apply(ServiceResult
                                                   httpResult) throws Exception {
                            if (httpResult.isSuccess()) {
                                return Single.just("修改成功");
                            } else {
                                return Single.error(new Throwable(httpResult.getMessage()));
                            }
                        }
                    })
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String httpResult) {
                            getDialogManager().dismissDialog();
                            // The dialog's close callback is close(), which finishes this
                            // activity.
                            showBindSuccessDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            getDialogManager().dismissDialog();
                            toast(e.getMessage());
                        }
                    });

        } else {
            getDialogManager().showProgressDialog(this, "加载中...");
            // First stage: checks the code sent to the current phone.
            PayModel.get().verifyCode(mBinding.phoneEdit.getText().toString(), mBinding.codeEdit.getText().toString()).compose(bindToLifecycle())
                    .subscribe(new BeanObserver<String>() {
                        @Override
                        public void onErrorMsg(String errorMsg) {
                            getDialogManager().dismissDialog();
                            toast(errorMsg);
                        }

                        @Override
                        public void onSuccess(String resoult) {
                            getDialogManager().dismissDialog();
                            // Changed before the branches, so any later sendCode2 in bind mode
                            // requests type 4.
                            sendCodeType = 4;
                            // resetPwd is checked before isForgetPwd, so it wins if both are set.
                            if (resetPwd) {
                                ModifyPwdActivity.start(VerifyPhoneActivity.this, 5);
                                finish();
                            } else if (isForgetPwd) {
                                // forgot-password was opened for a result: the phone is verified
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                switchToBindPhoneMode();
                            }
                        }
                    });
        }
    }

    /**
     * Switches stage in place. It cancels a running countdown, restores the send button (text,
     * colour, clickable) that the timer may have left disabled, clears both fields and unlocks the
     * phone field.
     */
    private void switchToBindPhoneMode() {
        isBindingPhone = true;
        initTitleBar("更改绑定手机");

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mBinding.agreementText.setVisibility(View.GONE);

        mBinding.sendCodeButton.setText("获取验证码");
        mBinding.sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.appColor));
        mBinding.sendCodeButton.setClickable(true);

        mBinding.registButton.setText("提交");
        mBinding.phoneEdit.setText("");
        mBinding.phoneEdit.setEnabled(true);
        mBinding.phoneEdit.requestFocus();
        mBinding.codeEdit.setText("");

        // A ViewStub can be inflated only once. This runs at most once per activity because submit
        // takes the bind branch after isBindingPhone is set.
        mBinding.phoneCountryStub.getViewStub().inflate();
        mBinding.dividerView.setVisibility(View.VISIBLE);

    }

    private void showBindSuccessDialog() {
        BindSuccessDialog dialogFragment = new BindSuccessDialog();
        dialogFragment.setOnCloseListener(this);
        dialogFragment.show(getSupportFragmentManager(), "bindSuccess");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The click ids match the code-delete icon, send-code button and submit button wired
            // in init.
            case R.id.iv_code_delete:
                mBinding.codeEdit.setText("");
                break;

            case R.id.btn_get_code:
                sendCode2();
                break;

            case R.id.btn_regist:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks on the button after destroy.
        cancelCountDown();
    }

    @Override
    public void close() {
        finish();
    }

    private void startCountDown() {
        // Cancels any running timer first so two timers never update the button at once. The new
        // one runs 60 s in 1 s ticks.
        cancelCountDown();
        countDownTimer = new SendCodeTimer(mBinding.sendCodeButton, 60 * 1000L, 1000L);
        countDownTimer.start();
    }

    private void cancelCountDown() {
        // The null check lets this be called when no timer exists, e.g. from onDestroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
