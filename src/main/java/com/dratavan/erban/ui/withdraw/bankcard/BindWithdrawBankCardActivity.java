/*
 * Lets the logged-in user bind a bank card for withdrawals. The card number and holder name are
 * prefilled from the cached user info, an SMS code is requested for the user's phone, and the
 * three inputs are submitted together to the withdraw model. Every input's watcher recomputes the
 * submit state, so the bind view is enabled only while all three fields are non-empty. A
 * successful code request starts a 60-second countdown on the get-code button, which is cancelled
 * on destroy, and every network call is tied to the activity's destroy event.
 */
package com.dratavan.erban.ui.withdraw.bankcard;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.login.SendCodeTimer;
import com.dratavan.erban.ui.widget.SimpleTextWatcher;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;

/**
 * <p> 绑定银行卡的页面  </p>
 *
 */
public class BindWithdrawBankCardActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_bank_card_number)
    TextInputEditText etBankCardNumber;
    @BindView(R.id.et_bank_card_bind_sms_code)
    TextInputEditText etBankCardBindSmsCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.tv_bind_bank_card)
    TextView tvBindBankCard;
    @BindView(R.id.tv_tips_withdraw_bank_card)
    TextView tvTipsWithdrawBankCard;
    @BindView(R.id.et_bank_card_name)
    TextInputEditText etBankCardName;
    @BindView(R.id.tv_code_tips)
    TextView tvCodeTips;
    /**
     * Countdown driving the get-code button; null when none is running, so at most one timer is
     * live.
     */
    private SendCodeTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_withdraw_bank_card);
        ButterKnife.bind(this);
        initTitleBar(R.string.text_setting_bind_bank_card_account);
        initInputs();
        observeTips();
    }

    private void initInputs() {
        // Watchers are attached before the prefill below, so those setText calls also run
        // updateSubmitState.
        etBankCardNumber.addTextChangedListener(new CardTextWatcher());
        etBankCardName.addTextChangedListener(new CardTextWatcher());
        etBankCardBindSmsCode.addTextChangedListener(new CardTextWatcher());
        UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
        // Without a cached user the fields stay empty and the bind view keeps its initial state.
        if (cacheLoginUserInfo == null) {
            return;
        }
        String cardNumber = cacheLoginUserInfo.getBankCardNumPlain();
        if (!TextUtils.isEmpty(cardNumber)) {
            etBankCardNumber.setText(cardNumber);
            // Puts the cursor after the prefilled text instead of at the start.
            etBankCardNumber.setSelection(cardNumber.length());
        }
        String cardName = cacheLoginUserInfo.getBankCardName();
        if (!TextUtils.isEmpty(cardName)) {
            etBankCardName.setText(cardName);
            etBankCardName.setSelection(cardName.length());
        }
    }

    /**
     * 显示提示文字
     */
    private void observeTips() {
        // Errors are only printed and leave the tip view unchanged; the subscription is disposed
        // when the activity is destroyed.
        WithdrawModel.get().getBindBankCardTips()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSuccess(s -> {
                    tvTipsWithdrawBankCard.setText(s);
                })
                .subscribe(s -> {
                }, Throwable::printStackTrace);
    }

    @OnClick({R.id.btn_get_code, R.id.tv_bind_bank_card})
    public void onViewClicked(View view) {
        // Handles both the get-code button and the bind view; the view binding class routes both
        // clicks here.
        switch (view.getId()) {
            case R.id.btn_get_code:
                UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
                // With no cached user there is no phone to send to, so the click does nothing.
                if (cacheLoginUserInfo == null) {
                    return;
                }
                String phone = cacheLoginUserInfo.getPhone();
                if (TextUtils.isEmpty(phone)) {
                    toast("请先绑定手机号");
                    return;
                }

                // The progress dialog stays up until the observer below runs and dismisses it.
                getDialogManager().showProgressDialog(context, true);
                CodeModel.get()
                        .sendCode(phone, 11)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new DontWarnObserver<String>() {
                            // The second argument carries an error message; when it is null, the
                            // first argument is a message to show before the phone hint and the
                            // countdown.
                            @Override
                            public void accept(String s, String s1) {
                                super.accept(s, s1);
                                getDialogManager().dismissDialog();
                                if (s1 != null) {
                                    toast(s1);
                                } else {
                                    toast(s);
                                    tvCodeTips.setText(getString(R.string.withdraw_bank_card_code_tips, phone));
                                    startCountDown();
                                }
                            }
                        });
                break;
            case R.id.tv_bind_bank_card:

                getDialogManager().showProgressDialog(context, true);
                // Sends the current field text as typed, without trimming.
                WithdrawModel.get()
                        .bindBankCard(etBankCardNumber.getText().toString(), etBankCardName.getText().toString(), etBankCardBindSmsCode.getText().toString())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new DontWarnObserver<String>() {
                            @Override
                            public void accept(String s, String s1) {
                                super.accept(s, s1);
                                getDialogManager().dismissDialog();
                                if (s1 != null) {
                                    toast(s1);
                                } else {
                                    toast("绑定提现银行卡成功");
                                    // On success the keyboard is hidden before the screen closes.
                                    hideIME();
                                    finish();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }


    private void updateSubmitState() {
        String cardNumber = etBankCardNumber.getText().toString();
        String cardName = etBankCardName.getText().toString();
        String smsCode = etBankCardBindSmsCode.getText().toString();
        // Example: with the number and name filled but the code empty this gives false, so the
        // bind view stays disabled.
        boolean enabled = !TextUtils.isEmpty(cardNumber)
                && !TextUtils.isEmpty(cardName)
                && !TextUtils.isEmpty(smsCode);

        tvBindBankCard.setEnabled(enabled);
    }


    /**
     * One instance is created per input; each only triggers the submit-state check after an edit.
     */
    private class CardTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            updateSubmitState();
        }
    }

    private void startCountDown() {
        // Cancels a running timer first so two timers never update the same button.
        cancelCountDown();
        // Counts down 60 seconds in 1-second ticks.
        codeTimer = new SendCodeTimer(btnGetCode, 60 * 1000, 1000);
        codeTimer.start();
    }

    private void cancelCountDown() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer updates the button after the activity is gone.
        cancelCountDown();
    }
}
