/*
 * Runs the entry screen for signing up or logging in, offering four routes: a one-key login
 * through OneKeyLoginManager, QQ and WeChat authorization through ShareSDK, and an SMS code sent
 * to a typed phone number. Each route ends in an AuthModel or CodeModel request whose errors all
 * go to handleLoginError, while a single loading dialog is shown and dismissed around the
 * requests. No success handler here closes the screen itself; it finishes when a LoginSuccessEvent
 * arrives over EventBus. The phone field, the clear icon, the get-code button and a 60-second
 * countdown share state through refreshPhoneInput and the countDownTimer field. ButterKnife
 * binding in onCreate must come before anything that touches the bound views.
 */
package com.dratavan.erban.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.netease.nim.uikit.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tongdaxing.erban.helper.ActivityInitHelper;
import com.dratavan.config.AppConfig;
import com.dratavan.erban.R;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.login.onekey.AuthUiConfig;
import com.dratavan.erban.ui.setting.LabActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.AnimationDialog;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.erban.utils.SoftKeyboardUtils;
import com.dratavan.erban.utils.SpanUtils;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.OneKeyTokenInfo;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;
import com.dratavan.xchat_android_core.auth.exception.BanAccountException;
import com.dratavan.xchat_android_core.auth.exception.IsSuperAdminException;
import com.dratavan.xchat_android_core.auth.exception.ShowPhoneCodeException;
import com.dratavan.xchat_android_core.bean.LoginTipsInfo;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.net.UnknownHostException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.img_wx_login)
    ImageView imgWxLogin;
    @BindView(R.id.img_qq_login)
    ImageView imgQqLogin;
    @BindView(R.id.ll_login_tip)
    LinearLayout llLoginTip;
    @BindView(R.id.tv_password_login)
    TextView tvPasswordLogin;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.et_Phone)
    EditText etPhone;
    @BindView(R.id.iv_clear_text)
    ImageView ivClearText;
    @BindView(R.id.tv_login_tip)
    TextView tvLoginTip;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.rl_getCode)
    RelativeLayout rlGetCode;
    @BindView(R.id.tv_auth_login)
    TextView tvAuthLogin;
    @BindView(R.id.btn_lab)
    Button btnLab;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Created lazily by showLoading and reused; onDestroy and onLoginSuccessEvent release it and
     * set it to null, so a later showLoading builds a fresh dialog.
     */
    private AnimationDialog loadingDialog;
    /**
     * Non-null exactly while a code countdown is running; refreshPhoneInput reads this to keep the
     * get-code button disabled.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only after the typed number passes validation, so the verification screen receives the
     * number that was actually sent the code.
     */
    private String phoneNumber;
    /**
     * Checked only when the get-code button is clicked, not while typing.
     */
    private PhoneValidator phoneValidator = new PhoneValidator();
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    /**
     * Passed to checkPermission in requestPermissions; the list ends with a trailing comma, which
     * Java allows in array initializers.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView and precede the calls below, because startAuthLogin,
        // onFindViews and loadLoginTips all use fields injected by ButterKnife.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        requestPermissions();
        // Passing false makes this automatic attempt silent: result codes produce no toasts, which
        // are shown only when the user taps the one-key option.
        startAuthLogin(false);
        onFindViews();
        loadLoginTips();
        ActivityInitHelper.getInitStep(this);
        // Registration is paired with the unregister in onDestroy; without it onLoginSuccessEvent
        // is never called and this screen stays open after a login.
        EventBus.getDefault().register(this);
        // Both branches set the channel text, and the debug check only decides whether the button
        // is shown; onClick checks the same flag again before opening LabActivity.
        if (XChatApplication.isRealDebug()) {
            btnLab.setVisibility(View.VISIBLE);
            btnLab.setText(BasicConfig.INSTANCE.getChannel());
        } else {
            btnLab.setVisibility(View.GONE);
            btnLab.setText(BasicConfig.INSTANCE.getChannel());
        }
    }

    private void requestPermissions() {
        // The callback only subscribes to InitialModel's report request and ignores its result;
        // when the callback runs is decided by checkPermission.
        checkPermission(() -> InitialModel.get().reportBaiduAdv().subscribe(), R.string.ask_again, permissions);
    }

    @SuppressLint("CheckResult")
    public void onFindViews() {

        // Builds one TextView from the register prefix, a privacy link, a joining character and a
        // user-agreement link; each link span is drawn white with its own click color and opens
        // its URL in CommonWebViewActivity.
        SpanUtils.with(tvProtocol).append(getString(R.string.text_login_protocol_register))
                .append(getString(R.string.tip_privacy_agreement)).setForegroundColor(getResources().getColor(R.color.white))
                .setClickSpan(getResources().getColor(R.color.color_333333), false, new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        CommonWebViewActivity.start(RegisterActivity.this, UriProvider.getPrivacyAgreement());
                    }
                }).append("与").append(getString(R.string.tip_user_agreement))
                .setForegroundColor(getResources().getColor(R.color.white))
                .setClickSpan(getResources().getColor(R.color.color_333333), false, new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        CommonWebViewActivity.start(RegisterActivity.this, UriProvider.getUserProtocolUrl());
                    }
                }).create();
        // The watcher is added here, after binding, so the clear icon and button state follow
        // every later edit of the phone field.
        etPhone.addTextChangedListener(new PhoneTextWatcher());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops EventBus from delivering a late login event to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.cancelAndRelease();
            loadingDialog = null;
        }
        // Cancelling stops onFinish from running later and calling refreshPhoneInput on views of a
        // destroyed screen.
        cancelCountdown();

        // Closes any one-key authorization page that is still open and drops its listeners, which
        // would otherwise still refer to this activity.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (loadingDialog != null) {
            loadingDialog.cancelAndRelease();
            loadingDialog = null;
        }
        finish();
    }

    @OnClick({R.id.img_wx_login, R.id.img_qq_login, R.id.tv_password_login,
            R.id.btn_get_code, R.id.btn_lab, R.id.iv_clear_text, R.id.tv_auth_login
    })
    public void onClick(View view) {
        // Each branch starts one login route or UI action; the third-party and SMS branches also
        // log a statistics event once the request has been started.
        switch (view.getId()) {
            case R.id.tv_password_login:
                LoginActivity.start(this);
                break;
            case R.id.tv_auth_login:
                startAuthLogin(true);
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN_QUICK,
                        "本机号码一键登录", null);
                break;
            case R.id.img_qq_login:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                //qq未安装逻辑
                if (qq == null || !qq.isClientValid()) {
                    toast("未安装腾讯QQ或TIM");
                    return;
                }
                // Any stored authorization is removed before showUser, so the user goes through QQ
                // authorization again instead of reusing an old session.
                if (qq.isAuthValid()) {
                    qq.removeAccount(true);
                }
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Only the user-info action is handled; other completed actions are
                        // ignored. The stored "unionid" value is what gets passed in the
                        // access_token argument, with empty country and province.
                        if (i == Platform.ACTION_USER_INFOR) {
                            PlatformDb db = platform.getDb();
                            String openId = db.getUserId();
                            String access_token = db.get("unionid");
                            ThirdUserInfo userInfo = new ThirdUserInfo();
                            userInfo.setUserName(db.getUserName());
                            userInfo.setUserGender(db.getUserGender());
                            userInfo.setUserIcon(db.getUserIcon());
                            // 2 表示QQ平台
                            loginWithThirdUser(userInfo, openId, access_token, 2, "", "");
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        toast("获取QQ登录信息错误");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        toast("QQ登录取消");
                    }
                });
                qq.SSOSetting(false);  //设置false表示使用SSO授权方式
                // Passing null requests the current authorized user's info, which triggers
                // authorization and then onComplete with ACTION_USER_INFOR.
                qq.showUser(null);

                // The event is logged as soon as authorization starts, whether or not it later
                // succeeds, fails or is cancelled.
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN_QQ, "快捷登录_QQ登录/注册", null);
                break;
            case R.id.img_wx_login:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                //微信未安装逻辑
                if (wechat == null || !wechat.isClientValid()) {
                    toast("未安装微信");
                    return;
                }
                // Same flow as the QQ branch: clear stored authorization, then request user info,
                // so each tap authorizes again.
                if (wechat.isAuthValid()) {
                    wechat.removeAccount(true);
                }
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // The WeChat callback mirrors the QQ one and differs only in the platform
                        // number passed on.
                        if (i == Platform.ACTION_USER_INFOR) {
                            PlatformDb db = platform.getDb();
                            String openId = db.getUserId();
                            String access_token = db.get("unionid");
                            ThirdUserInfo userInfo = new ThirdUserInfo();
                            userInfo.setUserName(db.getUserName());
                            userInfo.setUserGender(db.getUserGender());
                            userInfo.setUserIcon(db.getUserIcon());
                            // 1 表示微信平台
                            loginWithThirdUser(userInfo, openId, access_token, 1, "", "");
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        toast("获取微信信息失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        toast("微信登录取消");
                    }
                });
                wechat.SSOSetting(false);  //设置false表示使用SSO授权方式
                wechat.showUser(null);

                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN_WECHAT, "快捷登录_微信登录/注册", null);
                break;
            case R.id.btn_lab:
                // The flag is checked again here, so a tap does nothing in non-debug builds even
                // if the button were shown.
                if (XChatApplication.isRealDebug()) {
                    startActivity(new Intent(getApplicationContext(), LabActivity.class));
                }
                break;
            case R.id.iv_clear_text:
                // Clearing the text also fires PhoneTextWatcher; phoneNumber is reset as well so
                // no earlier number lingers.
                etPhone.setText("");
                phoneNumber = "";
                refreshPhoneInput();
                break;
            case R.id.btn_get_code:
                // Validation runs on the current field text at click time; an invalid number shows
                // the validator's message and skips both the request and the statistics event.
                if (!phoneValidator.isValid(etPhone.getText().toString())) {
                    toast(phoneValidator.getErrorMessage());
                    return;
                }
                phoneNumber = etPhone.getText().toString();
                // The keyboard is hidden before the request so the loading dialog is not covered.
                SoftKeyboardUtils.hideKeyboard(this, etPhone);

                // 13 为注册/登录验证码类型
                CodeModel.get().sendCode(phoneNumber, 13).compose(bindToLifecycle()).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissLoading();
                        toast(s);
                        // The countdown starts before the verification screen opens, so when the
                        // user comes back the button stays disabled for the rest of the 60
                        // seconds.
                        startCodeCountdown();
                        //记录是哪个号码已经获取了验证码
                        RegisterVerificationCodeActivity.start(RegisterActivity.this, phoneNumber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Send failures go through the same handler as login failures, so they are
                        // counted and shown in the same way.
                        handleLoginError(e);
                        Logger.e("获取短信失败!");
                    }
                });
                // Logged for every valid click right after the request is started, before its
                // result is known.
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN_PHONE_NUMBER, "登录/注册_获取验证码", null);
                break;
        }
    }

    /**
     * Sends the third-party identity to AuthModel.thirdLogin; success only hides the loading
     * dialog, and closing the screen is left to onLoginSuccessEvent.
     */
    private void loginWithThirdUser(ThirdUserInfo loginInfo, String openId, String access_token, int platform, String country, String province) {
        AuthModel.get().thirdLogin(loginInfo, openId, access_token, platform, country, province)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Posted to the UI thread because subscription happens on whatever thread
                        // delivered the ShareSDK callback, and the dialog must be shown from the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        handleLoginError(e);
                    }
                });
    }

    /**
     * 一般登录失败的处理方法
     **/
    private void handleLoginError(Throwable e) {
        // Every failure except IsSuperAdminException is logged as a statistics event, with the
        // exception message appended when it is not empty.
        boolean superAdmin = e instanceof IsSuperAdminException;

        if (!superAdmin) {
            String msg = e.getMessage();
            StringBuilder builder = new StringBuilder();
            builder.append("登录注册页-登录失败");
            if (!TextUtils.isEmpty(msg)) {
                builder.append(msg);
            }
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_LOGIN_FAILED_CLICK, builder.toString());
        }
        // A banned account gets a dialog with the server message and returns early, so no toast
        // follows.
        if (e instanceof BanAccountException) {
            BanAccountException exception = (BanAccountException) e;
            getDialogManager().showOkCancelDialog(null, exception.getMessage(), "确定", "取消", null);
            return;
        }
        // Every remaining case shows a toast: the exception's own message, except
        // UnknownHostException, which gets a fixed network-check text because its message is not
        // meant for users.
        if (e instanceof ShowPhoneCodeException) {
            ShowPhoneCodeException exception = (ShowPhoneCodeException) e;
            exception.isShowPhoneCode();
            toast(e.getMessage());
        } else if (superAdmin) {
            toast(e.getMessage());
        } else if (e instanceof UnknownHostException) {
            toast("网络异常，请检查你的网络");
        } else {
            toast(e.getMessage());
        }
    }

    @SuppressLint("CheckResult")
    private void loadLoginTips() {
        // The result decides which third-party entries are shown; until it arrives, the views keep
        // their layout visibility.
        MarketVerifyModel.get().loadLoginTip()
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<LoginTipsInfo, Throwable>() {
                    @Override
                    public void accept(LoginTipsInfo data, Throwable throwable) throws Exception {
                        // The BiConsumer gets either data or an error; on success the tip row is
                        // shown if at least one of the two platforms is enabled, and on any error
                        // all three views are hidden.
                        if (throwable == null) {
                            llLoginTip.setVisibility(data.isShowWechat() || data.isShowQq() ? View.VISIBLE : View.GONE);
                            imgWxLogin.setVisibility(data.isShowWechat() ? View.VISIBLE : View.GONE);
                            imgQqLogin.setVisibility(data.isShowQq() ? View.VISIBLE : View.GONE);
                        } else {
                            llLoginTip.setVisibility(View.GONE);
                            imgWxLogin.setVisibility(View.GONE);
                            imgQqLogin.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Only afterTextChanged does any work, so the clear icon and button state are recalculated
     * once per edit after the text has been updated.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshPhoneInput();
        }
    }

    /**
     * The clear icon and the get-code button both follow whether the field is empty, and the
     * button also stays disabled while a countdown runs. Format is checked on click, not here.
     */
    private void refreshPhoneInput() {
        // Example: with "138" typed and no countdown the icon shows and the button is enabled;
        // with the same text during a countdown the icon shows but the button stays disabled.
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            ivClearText.setVisibility(View.VISIBLE);
        } else {
            ivClearText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phone)) {
            btnGetCode.setEnabled(false);
        } else {
            btnGetCode.setEnabled(countDownTimer == null);
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing this screen, and
            // returning true consumes the key so the default finish never runs.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; a press on empty space hides the
        // soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ScreenUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }

    private void startCodeCountdown() {
        // Any running timer is cancelled first, so at most one countdown exists and an old timer's
        // onFinish cannot re-enable the button early.
        cancelCountdown();
        // Runs 60 * 1000 = 60000 ms with a tick every 1000 ms. The button stays disabled until
        // onFinish re-evaluates the input state.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The field is cleared before refreshing, because refreshPhoneInput enables the
                // button only when countDownTimer is null.
                countDownTimer = null;
                refreshPhoneInput();
            }
        };
        countDownTimer.start();
        // Disabled directly because the timer produces no change in the text field, so the watcher
        // would not update the button.
        btnGetCode.setEnabled(false);
    }

    private void cancelCountdown() {
        // Setting the field to null after cancelling also lets the next refreshPhoneInput enable
        // the button again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //一键登录
    private void startAuthLogin(final boolean isUserClick) {
        // With the config flag off this method does nothing, and the one-key entry keeps whatever
        // visibility the layout gives it.
        if (AppConfig.oneKeyLoginEnabled) {
            showLoading();
            tvAuthLogin.setVisibility(View.VISIBLE);
            // 设置授权页配置
            OneKeyLoginManager.getInstance().setAuthThemeConfig(AuthUiConfig.getUiConfig(getApplicationContext()));
            // 第一个回调处理拉起结果，第二个回调返回登录token
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // The loading dialog shown before openLoginAuth is hidden once the launch
                    // result arrives, whatever the code.
                    dismissLoading();
                    //按照返回码判断，成功和失败做不同的显示
                    if (code != 1000) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        OneKeyLoginManager.getInstance().removeAllListener();
                    }

                    if (isUserClick) {
                        switch (code) {
                            case 1000:
                                break;
                            case 1001:
                                toast("运营商通道关闭");
                                break;
                            case 1002:
                                toast("运营商信息获取失败");
                                break;
                            case 1023:
                                toast("请打开数据网络");
                                break;
                            case 1031:
                                toast("请求过于频繁");
                                break;
                            default:
                                toast(getString(R.string.one_key_login_fail));
                                break;
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // The result is parsed as JSON into OneKeyTokenInfo, and only a non-null token
                    // continues to the server login; a non-1000 code, a null result or a missing
                    // token all end with a failure toast and the auth page closed.
                    dismissLoading();
                    if (code == 1000 && result != null) {
                        OneKeyTokenInfo tokenInfo = new Gson().fromJson(result, OneKeyTokenInfo.class);
                        if (tokenInfo != null && tokenInfo.getToken() != null) {
                            loginWithOneKeyToken(tokenInfo.getToken());
                        } else {
                            toast(getString(R.string.one_key_login_fail));
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                            OneKeyLoginManager.getInstance().removeAllListener();
                        }
                    } else {
                        toast(getString(R.string.one_key_login_fail));
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        OneKeyLoginManager.getInstance().removeAllListener();
                    }
                }


            });
        }

    }

    /**
     * Trades the one-key token for a login; on success only the server message is toasted, and the
     * auth page is closed later in onDestroy after the login event finishes this screen.
     */
    private void loginWithOneKeyToken(String token) {
        AuthModel.get().oneKeyLogin(token).compose(bindToLifecycle()).subscribe(new SingleObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String s) {
                toast(s);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the auth page and its listeners are released before the shared error
                // handling, so the user returns to this screen to see the message.
                dismissLoading();
                OneKeyLoginManager.getInstance().finishAuthActivity();
                OneKeyLoginManager.getInstance().removeAllListener();
                handleLoginError(e);
                Logger.e("一键登录失败!");
            }
        });
    }

    /**
     * Does nothing when the dialog has never been created or was released, so it can be called
     * from any callback without a check.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
    }

    private void showLoading() {
        // One dialog instance is reused across requests; it is created only when none exists yet.
        if (loadingDialog == null) {
            loadingDialog = new AnimationDialog(this);
        }
        loadingDialog.show();
    }
}
