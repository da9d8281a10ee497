/*
 * Settings screen that shows the account's state (third-party login, phone, Alipay, withdraw bank
 * card, passwords, real-name and parent mode, cache size, version) and turns each row tap into a
 * navigation or action. onCreate fills the rows from the cached login user. Every onResume then
 * refetches the current user and the withdraw info and rewrites those rows, so coming back from a
 * sub-screen shows fresh values. The userInfo, withdrawInfo and certified fields are written by
 * those fetch callbacks and read by onClick to decide what a tap does. Cache size is measured on
 * an IO thread and cache clearing runs through RxHelper.handleSchedulers; both are tied to the
 * activity lifecycle.
 */
package com.dratavan.erban.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.tongdaxing.erban.helper.ActivityInitHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.bank_card.activity.BankCardListActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.databinding.AccountSettingsBinding;
import com.dratavan.erban.ui.im.avtivity.BlackListManageActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.ShowBindPhoneActivity;
import com.dratavan.erban.ui.login.helper.LogoutHelper;
import com.dratavan.erban.ui.patriarch.PatriarchModeActivity;
import com.dratavan.erban.ui.user.AboutActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.erban.ui.withdraw.bankcard.BindWithdrawBankCardActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.file.FileDeleter;
import com.dratavan.xchat_android_library.utils.file.FileUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Generated binding for activity_setting. Every view update goes through it, so it must be
     * assigned in onCreate before refreshUserInfo or showVersion run.
     */
    private AccountSettingsBinding binding;

    /**
     * Last real-name status reported by the user fetch, set only in showCertified. It starts
     * false, so a tap on the real-name row before the first fetch completes still opens the
     * certification page.
     */
    private boolean certified = false;

    /**
     * Latest user from updateCurrentUserInfo in onResume. It is null until the first fetch
     * arrives, and the rly_binder tap does nothing while it is null.
     */
    private UserInfo userInfo;
    /**
     * Latest withdraw info, passed as a Serializable extra to BinderAlipayActivity. If the fetch
     * has not completed, a null extra is sent.
     */
    private WithdrawInfo withdrawInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarLightModes(true);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        binding.setClickListener(this);
        initTitleBar("设置");
        // Fills rows from the cached login user straight away, before the network refresh in
        // onResume overwrites them.
        refreshUserInfo();
        showVersion();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from BinderPhoneActivity.
        // bindToLifecycle called in onResume disposes the request at onPause.
        UserModel.get().updateCurrentUserInfo()
                .compose(bindToLifecycle())
                .subscribe(userInfo -> {
                    this.userInfo = userInfo;
                    // refreshUserInfo reads getCacheLoginUserInfo, not the lambda argument, so it
                    // shows whatever the cache holds at this moment.
                    refreshUserInfo();
                    if (userInfo != null && userInfo.isBindPhone()) {
                        //绑定了手机号
                        showPhone(userInfo.getPhone());
                    } else {
                        // An empty phone shows the not-bound label and reveals the arrow, the same
                        // as a null user.
                        showPhone("");
                    }

                    if (this.userInfo != null) {
                        showCertified(userInfo.isCertified());
                        showParentMode(userInfo.isParentMode());
                    }

                    // The union row is shown only when the user carries union member info.
                    if (this.userInfo.getUnionMemberVo() != null) {
                        binding.rowLayout10.setVisibility(View.VISIBLE);
                    } else {
                        binding.rowLayout10.setVisibility(View.GONE);
                    }
                });
        // Unlike the user fetch, this request is disposed only at DESTROY, so its result can still
        // land after the screen is paused.
        WithdrawModel.get().getWithdrawUserInfo()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(withdrawInfo -> {
                    this.withdrawInfo = withdrawInfo;
                    if (withdrawInfo != null) {
                        // A usable account is shown as account followed by the holder name in
                        // parentheses, e.g. "acct" and "name" give "acct(name)". Empty or the
                        // literal text "null" counts as unbound. If withdrawInfo itself is null,
                        // the row keeps its previous text.
                        if (!TextUtils.isEmpty(withdrawInfo.alipayAccount)
                                && !(withdrawInfo.alipayAccount.equals("null"))) {
                            showAlipayAccount(withdrawInfo.alipayAccount + "(" + withdrawInfo.alipayAccountName + ")");
                        } else {
                            showAlipayAccount("");
                        }
                    }
                });
    }

    private void showPhone(String phone) {
        // Null or empty shows the placeholder and a visible arrow that invites binding. A bound
        // number hides the arrow with INVISIBLE, which keeps its layout space.
        binding.phoneText.setText(!TextUtils.isEmpty(phone) ? phone : "未绑定");
        binding.binderArrow.setVisibility(!TextUtils.isEmpty(phone) ? View.INVISIBLE : View.VISIBLE);
    }

    private void showAlipayAccount(String account) {
        binding.alipayText.setText(!TextUtils.isEmpty(account) ? account : "未绑定");
    }

    private void showCertified(boolean certified) {
        // Stored so onClick can skip the certification page for users who are already certified.
        this.certified = certified;
        binding.realNameText.setText(!certified ? "未认证" : "已认证");
    }

    private void showParentMode(boolean parentMode) {
        binding.patriarchModeText.setText(parentMode ? "开启" : "未开启");
    }

    private void showVersion() {
        // The local version name is prefixed with "V", e.g. "1.2.3" becomes "V1.2.3".
        binding.versionsText.setText("V" + BasicConfig.getLocalVersionName(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_alipay_binder:
                // Alipay binding needs a bound phone. With no cached user it only toasts; with an
                // unbound phone it sends the user to BinderPhoneActivity first.
                if (UserModel.get().getCacheLoginUserInfo() == null) {
                    toast("无当前登录用户信息.");
                    return;
                }
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
                    Intent binderAlipayIntent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("withdrawInfo", withdrawInfo);
                    binderAlipayIntent.putExtras(bundle);
                    startActivity(binderAlipayIntent);
                } else {
                    startActivity(new Intent(this, BinderPhoneActivity.class));
                }
                break;
            case R.id.rly_binder:
                // Acts only once a user has been fetched and has no bound phone. The server check
                // then decides: success opens ShowBindPhoneActivity, and any error, network
                // failures included, opens BinderPhoneActivity.
                if (userInfo == null || userInfo.isBindPhone()) {
                    return;
                }
                AuthModel.get().isBindPhone()
                        .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(String phone) {
                                ShowBindPhoneActivity.start(SettingActivity.this);
                            }

                            @Override
                            public void onError(Throwable e) {
                                startActivity(new Intent(SettingActivity.this, BinderPhoneActivity.class));
                            }
                        });
                break;
            case R.id.rly_update:
                //关于我们.
                Intent aboutIntent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.tv_bank_card:
                BankCardListActivity.start(this);
                break;
            case R.id.tv_black_manager: {
                StatisticManager.Instance().onEvent(
                        StatisticsProtocol.Event.EVENT_MY_MORE_SETTING_BLACKLIST,
                        "我的_更多_设置_黑名单管理");
                //黑名单管理.
                BlackListManageActivity.start(this);
            }
            break;
            case R.id.rly_contact_us:
                UserNavigator.openContactUs(this);
                break;
            case R.id.rly_content:

                //意见反馈.
                Intent contentIntent = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(contentIntent);
                break;
            case R.id.rly_help:
                UserNavigator.openHelp(this);
                break;
            case R.id.rly_clear_cache:
                StatisticManager.Instance().onEvent(
                        StatisticsProtocol.Event.EVENT_MY_MORE_SETTING_CLEAN_CACHE,
                        "我的_更多_设置_清理缓存");
                // The cache is cleared only when the dialog is confirmed. Cancel does nothing.
                getDialogManager().showOkCancelDialog("提示", new SpannableString("确定清除缓存？"),
                        "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                clearCache();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;

            case R.id.rly_lab:
                Intent intent = new Intent(getApplicationContext(), LabActivity.class);
                startActivity(intent);
                break;
            case R.id.rly_pay_pwd: {
                // Payment password uses the same phone gate. resetPwd true makes
                // VerifyPhoneActivity open ModifyPwdActivity after the code is verified.
                if (UserModel.get().getCacheLoginUserInfo() == null) {
                    toast("无当前登录用户信息.");
                    return;
                }
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
                    VerifyPhoneActivity.start(this, true);
                } else {
                    startActivity(new Intent(this, BinderPhoneActivity.class));
                }
            }
            break;
            case R.id.rly_login_pwd: {
                // Login password uses the same cached-user and phone checks as the payment
                // password row.
                if (UserModel.get().getCacheLoginUserInfo() == null) {
                    toast("无当前登录用户信息.");
                    return;
                }
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
                    ModifyPwdActivity.start(this, 1);
                } else {
                    startActivity(new Intent(this, BinderPhoneActivity.class));
                }
            }
            break;
            case R.id.btn_login_out: {
                StatisticManager.Instance().onEvent(
                        StatisticsProtocol.Event.EVENT_MY_MORE_SETTING_QUIT,
                        "我的_更多_设置_退出当前账号");
                // finish right after logout keeps this screen off the back stack.
                LogoutHelper.logout(this);
                finish();
            }
            break;
            case R.id.rly_real_name_binder:
                StatisticManager.Instance().onEvent(
                        StatisticsProtocol.Event.EVENT_MY_MORE_SETTING_VERIFICATION,
                        "我的_更多_设置_实名认证");
                // The statistic is always logged, but the certification page opens only when the
                // user is not certified.
                if (!certified) {
                    CommonWebViewActivity.start(this, UriProvider.getTutuRealNamePage());
                }
                break;
            case R.id.userinfo_union:
                CommonWebViewActivity.start(this, UriProvider.myUnionUrl());
                break;

            // Both patriarch-mode ids open the same screen.
            case R.id.tv_patriarch_mode:
            case R.id.tv_patriarch_mode_ispoen:
                Intent patriarchIntent = new Intent(context, PatriarchModeActivity.class);
                startActivity(patriarchIntent);
                break;

            case R.id.tv_community_norms:
                CommonWebViewActivity.start(this, UriProvider.getCommnunityNorms());
                break;
            case R.id.vg_withdraw_bank_card:
                startActivity(new Intent(context, BindWithdrawBankCardActivity.class));
                break;

            case R.id.tv_privacy_setting:
                PrivacySettingActivity.start(context);
                break;
            case R.id.tv_notice_setting:
                NoticeSettingActivity.start(context);
                break;
            case R.id.rly_check:
                ActivityInitHelper.check(this, true);
                break;
            default:
                break;
        }
    }

    /**
     * Removes this user's "search_history_<uid>" preference and deletes the app's external cache
     * directory. Any Throwable inside subscribe is routed to onError, which logs it and toasts. On
     * success the size label is set to "0M" directly, without measuring again. The outer catch
     * handles exceptions thrown while the chain is built or subscribed.
     */
    private void clearCache() {
        try {
            Single.create(new SingleOnSubscribe<String>() {
                //把耗时的代码在新的线程里处理
                @Override
                public void subscribe(SingleEmitter<String> subscriber) throws Exception {

                    try {
                        SharedPreferenceUtils.remove("search_history_" + AuthModel.get().getCurrentUid());
                        // Builds <external storage>/Android/data/<package>/cache. refreshUserInfo
                        // measures the same path, so the two places must change together.
                        File cacheDir = new File(Environment.getExternalStorageDirectory(), "Android");
                        cacheDir = new File(cacheDir, "data");
                        cacheDir = new File(cacheDir, context.getPackageName());
                        cacheDir = new File(cacheDir, "cache");
                        FileDeleter.delete(cacheDir);
                        subscriber.onSuccess("");
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable);
                    }


                }
            }).compose(RxHelper.handleSchedulers())
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("file_error", e.getMessage());
                            toast("清除失败");
                        }

                        @Override
                        public void onSuccess(String s) {
                            toast("清除成功");
                            binding.cacheSizeText.setText("0M");
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // The debug-only row is shown only when XChatApplication.isRealDebug() returns true. This
        // runs before the null check, so it applies even without a cached user.
        if (XChatApplication.isRealDebug()) {
            binding.rowLayout21.setVisibility(View.VISIBLE);
        } else {
            binding.rowLayout21.setVisibility(View.GONE);
        }
        // With no cached user it returns here, which leaves the rows at their layout defaults and
        // also skips the cache-size measurement below.
        UserInfo appUserInfo = UserModel.get().getCacheLoginUserInfo();
        if (appUserInfo == null)
            return;
        // bindType 1 shows WeChat and 2 shows QQ. Any other value hides rowLayout1, and no branch
        // here sets it visible again, so it stays hidden for this activity instance.
        if (appUserInfo.getBindType() == 1) {
            binding.thirdPartyText.setText("微信");
            binding.thirdPartyStatusText.setText("已绑定");
        } else if (appUserInfo.getBindType() == 2) {
            binding.thirdPartyText.setText("QQ");
            binding.thirdPartyStatusText.setText("已绑定");
        } else {
            binding.rowLayout1.setVisibility(View.GONE);
        }

        // The password labels read "set" when no password is bound and "modify" once one is.
        if (!appUserInfo.isBindPasswd()) {
            binding.modifyText.setText("设置");
        } else {
            binding.modifyText.setText("修改");
        }

        if (!appUserInfo.isBindPaymentPwd()) {
            binding.payModifyText.setText("设置");
        } else {
            binding.payModifyText.setText("修改");
        }


        // The container is hidden first and re-shown only for a bound card, so each refresh
        // matches the current state.
        binding.containerLayout.setVisibility(View.GONE);
        if (appUserInfo.isBindBankCard()) {
            binding.containerLayout.setVisibility(View.VISIBLE);
            String bankCardNum = appUserInfo.getBankCardNum();
            // Null card fields become empty strings before formatting, so the format string never
            // shows "null".
            if (bankCardNum == null) {
                bankCardNum = "";
            }
            String bankCardName = appUserInfo.getBankCardName();
            if (bankCardName == null) {
                bankCardName = "";
            }
            binding.withdrawBankCardText.setText(getString(R.string.text_setting_withdraw_format_bank_card_info, bankCardNum, bankCardName));
        }

        //缓存设置
        Single.create(new SingleOnSubscribe<String>() {
            //把耗时的代码在新的线程里处理
            @Override
            public void subscribe(SingleEmitter<String> subscriber) throws Exception {
                try {
                    // Measures the same directory that clearCache deletes. The formatted size goes
                    // to onSuccess and onto the label on the main thread. A failure is only logged
                    // and leaves the label unchanged.
                    File cacheDir = new File(Environment.getExternalStorageDirectory(), "Android");
                    cacheDir = new File(cacheDir, "data");
                    cacheDir = new File(cacheDir, context.getPackageName());
                    cacheDir = new File(cacheDir, "cache");
                    FileUtils.formatSize(FileUtils.getFolderSize(cacheDir));
                    subscriber.onSuccess(FileUtils.formatSize(FileUtils.getFolderSize(cacheDir)));
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("file_error", e.getMessage());

                    }

                    @Override
                    public void onSuccess(String s) {
                        binding.cacheSizeText.setText(s);
                    }


                });
    }

    private void initViews() {
    }


    /**
     * Unchecked exception that carries only a message.
     */
    public static class MissingPermissionException extends RuntimeException {
        public MissingPermissionException(String string) {
            super(string);
        }
    }
}
