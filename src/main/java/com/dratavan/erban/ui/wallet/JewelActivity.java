/*
 * Shows the user's diamond balance and opens the gift-income lists, the diamond exchange and
 * withdrawal. The balance comes from PayModel's cached wallet, is refreshed by a getWalletInfo
 * request and is redrawn on three EventBus events. For this the activity registers in onCreate and
 * unregisters in onDestroy. Exchange and withdrawal both check the cached login user for a bound
 * phone and a payment password, and send the user to VerifyPhoneActivity or BinderPhoneActivity.
 * Results from the bind screen return through onActivityResult, told apart by two request codes.
 */
package com.dratavan.erban.ui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.StatusBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.BillGiftIncomeGroupActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.withdraw.WithdrawActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.event.ExchangeInfoEvent;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> 礼物收入页：显示钻石数量，提供兑换和提现入口</p>
 */
public class JewelActivity extends BaseActivity {

    TextView diamondNumView;
    LinearLayout giftIncomeLayout;
    LinearLayout giftRecordLayout;
    TextView exchangeEntryView;
    TextView withdrawEntryView;
    /**
     * Set when the withdraw entry is tapped and cleared by whichever of onIsPhone or onIsphoneFail
     * runs first, so at most one navigation follows each tap.
     */
    boolean withdrawPending;
    /**
     * Set after a successful bind that started from the exchange entry. Later exchange taps then
     * go to verification even while the cached user still reports no bound phone.
     */
    private boolean hasBoundPhone;
    /**
     * These request codes tell which entry started BinderPhoneActivity: 100 continues to
     * withdrawal and 200 to phone verification.
     */
    private final int phoneBindRequestCode = 100;
    private final int exchangeBindRequestCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel);
        EventBus.getDefault().register(this);
        initTitleBar("礼物收入");
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Replaces the base title bar setup with an immersive, transparent bar that has a dark title
     * and a back arrow, to match the light status bar set in setStatusBar.
     */
    @Override
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(true);
            mTitleBar.setTitleColor(getResources().getColor(R.color.color_333333));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTitleBar.setLeftClickListener(v -> finish());
        }
    }

    private void initViews() {
        diamondNumView = (TextView) findViewById(R.id.tv_diamon_num);
        giftIncomeLayout = (LinearLayout) findViewById(R.id.ll_gift_income);
        giftRecordLayout = (LinearLayout) findViewById(R.id.ll_gift_record);
        exchangeEntryView = (TextView) findViewById(R.id.tv_jewel_exchange);
        withdrawEntryView = (TextView) findViewById(R.id.tv_jewel_tixian);

        // Both layouts open the same income screen and differ only in the byte argument passed.
        giftIncomeLayout.setOnClickListener(v -> {
            BillGiftIncomeGroupActivity.startActivity(this, (byte) 1);
        });

        giftRecordLayout.setOnClickListener(v -> {
            BillGiftIncomeGroupActivity.startActivity(this, (byte) 2);
        });

        // Does nothing without a cached login user. With both phone and payment password bound, it
        // opens the exchange screen. With only a phone bound, or after a bind in this session, it
        // goes to verification. Otherwise it starts binding with exchangeBindRequestCode. The
        // statistic event is sent for every tap that passes the null check.
        exchangeEntryView.setOnClickListener(v -> {
            if (UserModel.get().getCacheLoginUserInfo() == null) {
                return;
            }
            if (UserModel.get().getCacheLoginUserInfo().isBindPhone() && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(this, ExchangeGoldActivity.class));
            } else if (UserModel.get().getCacheLoginUserInfo().isBindPhone() || hasBoundPhone) {
                VerifyPhoneActivity.start(this, true);
            } else {
                startActivityForResult(new Intent(this, BinderPhoneActivity.class), exchangeBindRequestCode);
            }
            StatisticManager.Instance().onEvent(context, StatisticsProtocol.Event.EVENT_EXCHANGE_CLICK, "我的礼物/我的D币 兑换D币", null);
        });
        withdrawEntryView.setOnClickListener(v -> {
            withdrawPending = true;
            // The check is disposed when the activity is destroyed, so a late reply does not reach
            // a finished screen.
            AuthModel.get().isBindPhone()
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object s) {
                            // Every successful reply, whatever its string, goes to onIsPhone. That
                            // method decides from the cached login user, not from the reply.
                            handlePhoneCheck(((String) s));
                        }

                        public void handlePhoneCheck(String s) {
                            onIsPhone();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onIsphoneFail(e.getMessage());
                        }
                    });
            // The entry stays unclickable until one of the two callbacks restores it, which blocks
            // repeated requests.
            withdrawEntryView.setClickable(false);
            StatisticManager.Instance().onEvent(context, StatisticsProtocol.Event.EVENT_ACCOUNT_WITHDRAW_CLICK, "提现按钮", null);
        });
    }

    public void onIsPhone() {
        if (UserModel.get().getCacheLoginUserInfo() == null) {
            return;
        }
        withdrawEntryView.setClickable(true);
        if (!withdrawPending) return;
        withdrawPending = false;
        if (UserModel.get().getCacheLoginUserInfo().isBindPhone() && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
            startActivity(new Intent(this, WithdrawActivity.class));
        } else {
            VerifyPhoneActivity.start(this, true);
        }
    }

    /**
     * A failed check is treated as no bound phone and starts binding with phoneBindRequestCode.
     */
    public void onIsphoneFail(String error) {
        withdrawEntryView.setClickable(true);
        if (!withdrawPending) return;
        withdrawPending = false;
        startActivityForResult(new Intent(this, BinderPhoneActivity.class), phoneBindRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; a cancelled bind leaves the user on this screen.
        if (requestCode == phoneBindRequestCode && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(this, WithdrawActivity.class));
        } else if (requestCode == exchangeBindRequestCode && resultCode == Activity.RESULT_OK) {
            hasBoundPhone = true;
            VerifyPhoneActivity.start(this, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestExchange(ExchangeInfoEvent event) {
        // Redraws the count from the event's payload; a null payload is ignored.
        ExchangerInfo data = event.getData();
        if (data != null) {
            showDiamondNum(data.diamondNum);
        }
    }

    @SuppressLint("CheckResult")
    public void initData() {
        WalletInfo currentWalletInfo = PayModel.get().getCurrentWalletInfo();
        if (currentWalletInfo != null) {
            showDiamondNum(currentWalletInfo.diamondNum);
        }
        PayModel.get().getWalletInfo()
                .subscribe(walletInfo -> {
                    if (walletInfo == null) return;
                    showDiamondNum(walletInfo.diamondNum);
                });
    }

    /**
     * Like onWalletInfoUpdate, this redraws from PayModel's cached wallet rather than from the
     * event, so it shows whatever PayModel holds when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        WalletInfo currentWalletInfo = PayModel.get().getCurrentWalletInfo();
        if (currentWalletInfo != null) {
            showDiamondNum(currentWalletInfo.diamondNum);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        WalletInfo currentWalletInfo = PayModel.get().getCurrentWalletInfo();
        if (currentWalletInfo != null) {
            showDiamondNum(currentWalletInfo.diamondNum);
        }
    }

    private void showDiamondNum(double num) {
        diamondNumView.setText(NumberFormatUtil.format(num));
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

}
