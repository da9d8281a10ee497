/*
 * Presents a recharge screen showing the signed-in user's name, avatar and balances, a two-column
 * grid of charge products and a choice of pay channel, then passes the chosen product and channel
 * to PaymentActivity. Two purchase paths share one channel dialog and are told apart by
 * isFirstChargeFlow: the normal path pays for selectedCharge, while the first-charge path pays for
 * the product id of the package loaded at startup. Payment outcomes come back through
 * onActivityResult, where the result code picks a toast with a balance refresh, a real-name
 * prompt, a bank-card prompt, a confirm-and-password step or polling the server for the final
 * result. Balance text is refreshed from the wallet fetch and from EventBus events received only
 * while the screen is resumed.
 */
package com.dratavan.erban.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.netease.nim.uikit.StatusBarUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.bank_card.activity.AddBankCardAgreementActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.ChargeBillsActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.wallet.ExchangeGoldActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.charge.PayChannelDialog;
import com.dratavan.erban.ui.widget.charge.FirstChargeDialog;
import com.dratavan.erban.ui.widget.password.GetPasswordEvent;
import com.dratavan.erban.ui.widget.password.PasswordDialog;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.erban.ui.withdraw.ExchangeGoldWithDrawActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.PaymentActivity;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;
import com.dratavan.xchat_android_core.pay.bean.FirstChargePackageBean;
import com.dratavan.xchat_android_core.pay.bean.NotRealNameYetException;
import com.dratavan.xchat_android_core.pay.bean.PaymentResult;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.bean.unionpay.UnionPayOrder;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.model.alipay.AliPayModel;
import com.dratavan.xchat_android_core.pay.model.unionpay.UnionPayModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.utils.IdConverter;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 充值中心页
 */
public class ChargeActivity extends BaseActivity {

    private ChargeAdapter chargeAdapter;
    private ImageView avatarView;
    private TextView nameText;
    private TextView goldText;
    private LinearLayout wxLayout;
    private ImageView wxSelected;
    private LinearLayout alipayLayout;
    private ImageView alipaySelected;
    private TextView exchangeText;
    private TextView chargeText;
    private View cdKeyLayout;
    private TextView nobleGoldText;
    private RecyclerView recyclerView;
    private LinearLayout unionPayLayout;
    private ImageView unionPaySelected;
    private SuperTextView firstChargeView;//内容设置为支持开启首充礼包



    /**
     * Product the normal path pays for. It stays null until the product list arrives or a grid
     * item is tapped, and both the channel callback and showConfirmPaymentDialog do nothing while
     * it is null.
     */
    private ChargeBean selectedCharge;
    /**
     * Becomes true once the phone-binding screen returns RESULT_OK. After that, the exchange
     * button goes to phone verification even if the cached user still reports no bound phone.
     */
    private boolean phoneBindRequested;
    /**
     * Distinguishes the phone-binding result from the payment result, which onActivityResult
     * recognises by request code 1000.
     */
    private final int bindPhoneRequestCode = 200;//绑定手机界面request
    private PayChannelDialog channelDialog;

    /**
     * Written by the row taps in selectPayChannelDisplay and then overwritten by the channel
     * dialog callback, so the value sent to PaymentActivity is the one the dialog picked.
     */
    private volatile String payChannel = "wx";

    /**
     * It is cleared rather than disposed, so the same container can hold later polling runs after
     * a result has stopped an earlier one.
     */
    private CompositeDisposable disposables = new CompositeDisposable();//管理银联订单结果查询
    /// 是否是首冲流程
    private boolean isFirstChargeFlow = false;
    /**
     * Built on the first tap of the first-charge entry and reused after that.
     */
    private FirstChargeDialog firstChargeDialog;
    private FirstChargePackageBean firstChargePackage;//获取首冲礼包信息，进行首冲的支付流程（和正常的充值流程不一样）

    /**
     * Opens the screen only when a context is given and a logged-in user is cached; otherwise it
     * returns without doing anything. A context that is not an Activity has no task to start into,
     * so FLAG_ACTIVITY_NEW_TASK is added first.
     */
    public static void start(Context context) {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (context == null || userInfo == null) {
            return;
        }
        Intent intent = new Intent(context, ChargeActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Views are looked up first because the click setup, the grid setup and the initial "wx"
     * highlight all use them. The channel dialog callback maps type 1 to "wx" and every other type
     * to "alipay", then starts PaymentActivity with either the first-charge package's product id
     * or the id of the selected grid product.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        initTitleBar(getString(R.string.label_charge_gold));
        findViews();
        setClickListeners();
        initRecyclerView();
        selectPayChannelDisplay("wx");
        channelDialog = new PayChannelDialog(this);
        channelDialog.setOnPayChannelSelectListener(type -> {
            payChannel = type == 1 ? "wx" : "alipay";
            if (isFirstChargeFlow) {
                // The first-charge path does nothing until the package has been loaded.
                if (firstChargePackage == null) return;
                PaymentActivity.start(this, payChannel, firstChargePackage.getChargeProdId());

            } else {
                if (selectedCharge == null) return;
                UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                // With no cached user, the callback only starts a fetch of the user from the
                // server and returns, so the user must choose a channel again to pay.
                if (userInfo == null) {
                    UserModel.get().getUserInfoFromServer(AuthModel.get().getCurrentUid()).subscribe();
                    return;
                }
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_CHARGE_CHARGE_NOW,
                        "我的_更多_充值_立即充值");
                // The progress dialog shown here is dismissed at the top of onActivityResult when
                // the payment screen returns.
                getDialogManager().showProgressDialog(this, false);
                PaymentActivity.start(this, payChannel, String.valueOf(selectedCharge.chargeProdId));
            }
        });
    }




    /**
     * Loads the first-charge package and ties the request to the activity lifecycle. The package
     * is kept and its entry shown only when the response has a non-empty image URL. An error or an
     * empty URL hides the entry and leaves firstChargePackage null, which both the channel
     * callback and the entry click check for.
     */
    private void loadFirstChargePackage() {
        PayModel.get().getFirstChargePackage()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<FirstChargePackageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(FirstChargePackageBean result) {
                        showFirstChargePackage(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ChargeActivity.this.firstChargeView.setVisibility(View.GONE);
                    }

                    private void showFirstChargePackage(FirstChargePackageBean result) {
                        if (result == null || StringUtil.isEmpty(result.getImgUrl())) {
                            ChargeActivity.this.firstChargeView.setVisibility(View.GONE);
                            return;
                        }
                        ChargeActivity.this.firstChargePackage = result;
                        ChargeActivity.this.firstChargeView.setVisibility(View.VISIBLE);
                    }
                });
    }



    private void setClickListeners() {
        wxLayout.setOnClickListener(v -> selectPayChannelDisplay("wx"));
        alipayLayout.setOnClickListener(v -> selectPayChannelDisplay("alipay"));
        unionPayLayout.setOnClickListener(v -> selectPayChannelDisplay("fastpay"));
        // Exchange needs both a bound phone and a payment password. Otherwise an unbound phone is
        // sent to BinderPhoneActivity for a result until that returns RESULT_OK, and a bound phone
        // without a password goes to phone verification.
        exchangeText.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_CHARGE_EXCHANGE,
                    "我的_更多_充值_兑换D币");
            UserInfo user = UserModel.get().getCacheLoginUserInfo();
            if (user == null) {
                return;
            }
            //1.手机号已绑定且绑定支付密码
            if (user.isBindPhone() && user.isBindPaymentPwd()) {
                startActivity(new Intent(ChargeActivity.this, ExchangeGoldWithDrawActivity.class));
            } else {
                //2.未绑定手机跳转至绑定手机
                if (!user.isBindPhone() && !phoneBindRequested) {
                    startActivityForResult(new Intent(ChargeActivity.this,BinderPhoneActivity.class),
                            bindPhoneRequestCode);
                } else {
                    VerifyPhoneActivity.start(ChargeActivity.this, true);
                }

            }
        });
        // The main charge button resets the flow flag, so onActivityResult skips the handling that
        // applies only to first charges.
        chargeText.setOnClickListener(v -> {
            isFirstChargeFlow = false;
            if (channelDialog != null && !channelDialog.isShowing()) {
                channelDialog.show();
            }
        });

        // Opens a two-item sheet. Diamond exchange runs the same phone and password checks as the
        // exchange text but starts BinderPhoneActivity without asking for a result. The other item
        // opens CD-key redemption.
        cdKeyLayout.setOnClickListener(v -> {
            ActionSheetItem exchangeItem = new ActionSheetItem(getString(R.string.charge_diamond), () -> {
                UserInfo user = UserModel.get().getCacheLoginUserInfo();
                if (user == null) {
                    return;
                }
                if (user.isBindPhone() && user.isBindPaymentPwd()) {
                    //兑换钻石
                    startActivity(new Intent(ChargeActivity.this, ExchangeGoldActivity.class));
                } else if (user.isBindPhone()) {
                    //绑定了手机号，未设置支付密码，跳转校验验证码界面
                    VerifyPhoneActivity.start(ChargeActivity.this, true);
                } else {
                    // 未绑定手机号，直接请求绑定手机号
                    startActivity(new Intent(ChargeActivity.this, BinderPhoneActivity.class));
                }

            });
            ActionSheetItem cdKeyItem = new ActionSheetItem(getString(R.string.charge_cd_code), () -> CDKEYChargeActivity.start(ChargeActivity.this));
            List<ActionSheetItem> actionSheetItemList = new ArrayList<>();
            actionSheetItemList.add(exchangeItem);
            actionSheetItemList.add(cdKeyItem);
            getDialogManager().showCommonPopupDialog(actionSheetItemList, getString(R.string.cancel),false);
        });

        // The dialog is built with the package's image URL as it is at the first tap. Its charge
        // button sets isFirstChargeFlow before it opens the shared channel dialog.
        firstChargeView.setOnClickListener(v -> {
            if(firstChargePackage == null){
                firstChargeView.setVisibility(View.GONE);
                return;
            }
            if (firstChargeDialog == null) {
                firstChargeDialog = new FirstChargeDialog(this, firstChargePackage.getImgUrl());
                firstChargeDialog.setOnChargeClickListener(() -> {
                    isFirstChargeFlow = true;
                    if (channelDialog != null && !channelDialog.isShowing()) {
                        channelDialog.show();
                    }
                });
            }
            if (firstChargeDialog != null && !firstChargeDialog.isShowing()) {
                firstChargeDialog.show();
            }
        });
    }

    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.civ_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        goldText = (TextView) findViewById(R.id.tv_gold);
        wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        wxSelected = (ImageView) findViewById(R.id.iv_sel_wx);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_zfb);
        alipaySelected = (ImageView) findViewById(R.id.iv_sel_zfb);
        exchangeText = (TextView) findViewById(R.id.tv_exchange);
        chargeText = (TextView) findViewById(R.id.tv_charge);
        cdKeyLayout = findViewById(R.id.layout_cd_key_charge);
        nobleGoldText = findViewById(R.id.tv_gold_noble_number);
        unionPayLayout = findViewById(R.id.ll_union_pay);
        unionPaySelected = findViewById(R.id.iv_sel_union_pay);
        firstChargeView = findViewById(R.id.tv_first_charge);
    }

    /**
     * Stores the channel and highlights the matching option. "wx", "alipay" and "fastpay" are the
     * values it recognises; any other string leaves all three unhighlighted.
     */
    public void selectPayChannelDisplay(String channel) {
        payChannel = channel;
        boolean isWx = Objects.equals(payChannel, "wx");
        boolean isAlipay = Objects.equals(payChannel, "alipay");
        boolean isUnionPay = Objects.equals(payChannel, "fastpay");
        wxSelected.setSelected(isWx);
        alipaySelected.setSelected(isAlipay);
        unionPayLayout.setSelected(isUnionPay);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        //沉浸式状态栏和导航栏
        StatusBarUtil.transparencyBar(this);
        //黑色皮肤浅色背景
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Sets up the title bar: black title, a back arrow that finishes the screen, and a text action
     * that opens ChargeBillsActivity.
     */
    @Override
    public void initTitleBar(String title) {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(true);
            mTitleBar.setTitleColor(getResources().getColor(R.color.black));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left);
            mTitleBar.setCommonBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
            mTitleBar.setLeftClickListener(view -> finish());
            mTitleBar.addAction(new TitleBar.TextAction("D币记录") {
                @Override
                public void performAction(View view) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_CHARGE_RECORD,
                            "我的_更多_充值_D币记录");
                    startActivity(new Intent(ChargeActivity.this, ChargeBillsActivity.class));
                }
            });
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns, with the spacing decoration given the same column count and an 8dp gap.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 2,
                (int) getResources().getDimension(R.dimen.dp_8)));
        chargeAdapter = new ChargeAdapter();
        recyclerView.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<ChargeBean> list = chargeAdapter.getData();
            // Placeholder rows with an empty product name are ignored here. This is what keeps the
            // blank entry appended by onGetChargeList from being selected.
            if (ListUtils.isEmpty(list)) {
                return;
            }
            if (TextUtils.isEmpty(list.get(position).getProdName())) {
                return;
            }
            selectedCharge = list.get(position);
            int count = list.size();
            // Exactly one item ends up flagged selected: the tapped position.
            for (int i = 0; i < count; i++) {
                list.get(i).isSelected = position == i;
            }
            chargeAdapter.notifyDataSetChanged();

            //大于等于30000，强制选择支付宝支付
            int charge = selectedCharge.getMoney();
            // For example, a money value of 30000 hides the "wx" row and switches to "alipay",
            // while 29999 shows the row again but keeps whichever channel was highlighted.
            if (charge >= 30000) {
                wxLayout.setVisibility(View.GONE);
                selectPayChannelDisplay("alipay");
            } else {
                wxLayout.setVisibility(View.VISIBLE);
            }

            // The event name has money×100 appended, so a product with money 48 logs the name
            // followed by 4800.
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_CHARGE.getName() + charge * 100,
                    "我的_更多_充值选项");
        });
        // The wallet, the product list and the first-charge package are requested independently.
        // This runs after the adapter is attached because onGetChargeList writes into it.
        onLoadingData();
        onRefreshing();


        // 首充礼包
        loadFirstChargePackage();


    }

    /**
     * Fills the name and avatar from the cached user and requests the wallet. With no cached user,
     * nothing on the screen changes. Errors are ignored, so the balance text keeps its previous
     * value.
     */
    public void onLoadingData() {
        UserInfo localUser = UserModel.get().getCacheLoginUserInfo();
        if (localUser != null) {
            nameText.setText(getString(R.string.charge_user_name, localUser.getNick()));
            ImageLoader.loadAvatar(this, localUser.getAvatar(), avatarView, true);
            PayModel.get().getWalletInfo().subscribe(new SingleObserver<WalletInfo>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Added to the base activity's container, not to the polling container, so
                    // disposeSubscriptions does not cancel it.
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(WalletInfo walletInfo) {
                    handleWalletInfo(walletInfo);
                }

                @Override
                public void onError(Throwable e) {

                }

                private void handleWalletInfo(WalletInfo walletInfo) {
                    updateWalletInfoView(walletInfo);
                }
            });

        }
    }

    public void onRefreshing() {
        // The loaded list goes to onGetChargeList. A failure message is shown as a toast through
        // onGetChargeListFail.
        PayModel.get().getChargeList(1).subscribe(new BeanObserver<List<ChargeBean>>() {
            @Override
            public void onSuccess(List<ChargeBean> data) {
                handleChargeList(data);
            }

            private void handleChargeList(List<ChargeBean> data) {
                onGetChargeList(data);
            }

            @Override
            public void onErrorMsg(String errorMsg) {
                onGetChargeListFail(errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause. Wallet and password events are
        // handled only while the screen is in the foreground, and EventBus never sees a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks every product whose money is 48 as selected and makes the last such product
     * selectedCharge. A list without 48 keeps the previous selection. A blank product with an
     * empty name is then appended, so the incoming list must be mutable. A null or empty list
     * leaves the adapter unchanged.
     */
    public void onGetChargeList(List<ChargeBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ChargeBean bean = list.get(i);
                bean.isSelected = bean.getMoney() == 48;
                if (48 == bean.getMoney()) {
                    selectedCharge = bean;
                }
            }
            ChargeBean bean = new ChargeBean(0);
            bean.setChannel(0);
            bean.setChargeProdId(0);
            bean.setGiftGoldNum(0);
            bean.setProdName("");
            list.add(bean);

            chargeAdapter.setNewData(list);
        }
    }

    public void onGetChargeListFail(String error) {
        toast(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before any check, so the progress dialog from the channel callback is closed
        // whatever result or request code comes back.
        getDialogManager().dismissDialog();
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000 && data != null && data.getExtras() != null) {
                PaymentResult payResult = data.getParcelableExtra("key_pay_result");
                if (payResult != null) {

                    //统一处理错误码
                    int code = IdConverter.parseInt(payResult.getCode());
                    switch (code) {
                        // Codes -100, -101 and 30006 are acted on only in the first-charge flow;
                        // in the normal flow they fall through with no visible effect.
                        case -100:
                            // 弹出确认支付框，等待用户输入密码
                            if (isFirstChargeFlow) {
                                showConfirmPaymentDialog();
                            }
                            break;
                        // 查询银联支付结果
                        case -101:
                            if (isFirstChargeFlow) {
                                queryUnionPayResult();
                            }
                            break;
                        // Both success codes hide the first-charge entry, show the server message
                        // and start a wallet refresh without observing its result here.
                        case 0:// 支付成功
                        case 9000:// 支付渠道支付成功
                            firstChargeView.setVisibility(View.GONE);
                            toast(payResult.getMsg());
                            PayModel.get().getWalletInfo().subscribe();
                            break;
                        // Shown in both flows; OK opens the real-name web page.
                        case NotRealNameYetException.CODE:
                            getDialogManager().showOkCancelDialog(getString(R.string.tips_need_to_certification),
                                    getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {
                                        @Override
                                        public void onOk() {
                                            CommonWebViewActivity.start(ChargeActivity.this, UriProvider.getTutuRealNamePage());
                                        }
                                    });
                            break;
                        case 30006:
                            // 需要先绑定银行卡
                            if (isFirstChargeFlow) {
                                getDialogManager().showOkCancelDialog(getString(R.string.tips_need_bind_bank_card_first), new CommonDialog.DialogOkListener() {
                                    @Override
                                    public void onOk() {
                                        AddBankCardAgreementActivity.start(ChargeActivity.this);
                                    }
                                });
                            }
                            break;
                        // Polled in both flows, unlike -101.
                        case -103:
                            queryUnionAlipayResult();
                            break;
                        // Any other code, including failures, shows the message and refreshes the
                        // wallet.
                        default:
                            // 支持其它支付渠道即时回调结果
                            toast(payResult.getMsg());
                            PayModel.get().getWalletInfo().subscribe();
                            break;
                    }

                }
            }

            // Checked separately from the payment block, so a successful phone binding sets the
            // flag and continues to phone verification.
            if (requestCode == bindPhoneRequestCode) {
                //绑定手机号处理
                phoneBindRequested = true;
                VerifyPhoneActivity.start(this, true);
            }
        }

    }

    /**
     * The amount shown comes from selectedCharge, the grid selection, even in the first-charge
     * flow. Picking a bank stores it in the UnionPayModel singleton before the password dialog
     * opens, and onGetPassword later starts the "fastpay" payment.
     */
    private void showConfirmPaymentDialog() {
        if (selectedCharge == null) return;
        ConfirmPaymentDialog dialog = ConfirmPaymentDialog.newInstance(selectedCharge.getMoney(), bankInfo -> {
            UnionPayModel.getInstance().setSelectedBankInfo(bankInfo);
            PasswordDialog.newInstance().show(getSupportFragmentManager());
        });
        dialog.show(getSupportFragmentManager(), ConfirmPaymentDialog.class.getName());
    }

    /**
     * 查询充值结果
     */
    private void queryUnionPayResult() {
        // Without a stored order there is nothing to query, so the progress dialog is closed and
        // no polling starts.
        UnionPayOrder order = UnionPayModel.getInstance().getUnionPayOrder();
        if (order == null) {
            getDialogManager().dismissDialog();
            return;
        }
        getDialogManager().showProgressDialog(this,getString(R.string.tips_querying_payment_result),false);
        // Emits ticks 0 to 4 one second apart, starting immediately. concatMap runs each order
        // query to completion before the next, so there are at most five queries. Only
        // CODE_SUCCESS or code 30014 pass the filter. If no result passes within five seconds of
        // subscribing or of the previous item, timeout raises an error.
        io.reactivex.Observable<ServiceResult> orderResultObservable = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(5L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMap((Function) (Function<Long, ObservableSource>) tick -> UnionPayModel.getInstance().unionPayResult(order.getOrderNo()).toObservable())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter((Predicate<ServiceResult>) result -> result.getCode() == ServiceResult.CODE_SUCCESS || result.getCode() == 30014)
                .timeout(5L, TimeUnit.SECONDS);
        // The first passing result closes the dialog and clears the container. Clearing disposes
        // this subscription, so the remaining ticks and the completion toast never run. If all
        // five results are filtered out, completion shows the delayed-result toast. Errors,
        // including the timeout, show the exception message.
        disposables.add(orderResultObservable.subscribe(
                        (Consumer<ServiceResult>) result -> {
                            getDialogManager().dismissDialog();
                            disposeSubscriptions();
                            if (result != null) {
                                toast(result.getMessage());
                            }
                        },
                        (Consumer<Throwable>) throwable -> {
                            throwable.printStackTrace();
                            getDialogManager().dismissDialog();
                            toast(throwable.getMessage());
                        },
                        () -> {
                            getDialogManager().dismissDialog();
                            toast(R.string.toast_payment_result_delayed);
                        }
                )
        );
    }

    /**
     * 查询银联支付宝支付结果
     */
    private void queryUnionAlipayResult() {

        // Polling needs both a stored record id and the union-alipay mark; otherwise the dialog is
        // closed and the method returns.
        if (TextUtils.isEmpty(AliPayModel.get().getRecordId()) || !AliPayModel.get().isUnionAliPay()) {
            getDialogManager().dismissDialog();
            return;
        }

        Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay");
        // Any dialog already showing is closed so the querying progress dialog replaces it.
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }

        getDialogManager().showProgressDialog(this,getString(R.string.tips_querying_payment_result));
        // Uses the same five-tick polling, filter and timeout as queryUnionPayResult, but queries
        // the record id each tick, re-reading it from AliPayModel. It also refreshes the wallet on
        // both success and error.
        io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(5L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMap((Function) (Function<Long, ObservableSource>) tick -> AliPayModel.get().getUmsPayResult(AliPayModel.get().getRecordId()).toObservable())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter((Predicate<ServiceResult>) result -> result.getCode() == ServiceResult.CODE_SUCCESS || result.getCode() == 30014)
                .timeout(5L, TimeUnit.SECONDS).subscribe(new Observer<ServiceResult<String>>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
                Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onSubscribe");
            }

            @Override
            public void onNext(ServiceResult<String> result) {
                Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onNext");
                getDialogManager().dismissDialog();
                // Clearing disposes this polling, so later ticks and onComplete's toast do not
                // follow a result that has already been shown.
                disposeSubscriptions();
                PayModel.get().getWalletInfo().subscribe();

                if (result != null) {
                    toast(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                PayModel.get().getWalletInfo().subscribe();
                Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onError");
                e.printStackTrace();
                getDialogManager().dismissDialog();
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onComplete");
                getDialogManager().dismissDialog();
                // Reached only when all five queries returned codes the filter rejected.
                toast("未查询到支付结果，请在D币账单查看");
            }
        });

    }

    /**
     * clear disposes every held subscription but leaves the container usable for the next poll.
     */
    private void disposeSubscriptions() {
        if (this.disposables != null) {
            this.disposables.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running poll so its callbacks do not reach this activity's dialogs after
        // destruction. Dialogs still showing are dismissed so their windows are not left attached
        // to a finished activity.
        disposeSubscriptions();

        if (channelDialog != null && channelDialog.isShowing()) {
            channelDialog.dismiss();
        }
        if (firstChargeDialog != null && firstChargeDialog.isShowing()) {
            firstChargeDialog.dismiss();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        // Reads PayModel's cached wallet instead of the event. With no cached wallet, the text
        // stays as it was.
        WalletInfo w = PayModel.get().getCurrentWalletInfo();
        if (w != null) {
            updateWalletInfoView(w);
        }
    }

    /**
     * 查询钱包余额
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        // Handled the same way as UpdateWalletInfoEvent, from the cached wallet.
        WalletInfo w = PayModel.get().getCurrentWalletInfo();
        if (w != null) {
            updateWalletInfoView(w);
        }
    }

    private void updateWalletInfoView(WalletInfo walletInfo) {
        // A null wallet shows 0.0 for both the gold balance and the noble gold balance.
        goldText.setText(getString(R.string.charge_gold, walletInfo != null ? walletInfo.getGoldNum() : 0.0));
        nobleGoldText.setText(getString(R.string.change_gold_noble_notice, walletInfo != null ? walletInfo.nobleGoldNum : 0.0));
    }

    /**
     * 第一步：获取支付密码；第二步：进行支付
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPassword(GetPasswordEvent getPasswordEvent){
        // The progress dialog stays up until onActivityResult dismisses it. The bank choice used
        // by "fastpay" is the one stored in UnionPayModel by showConfirmPaymentDialog's callback.
        getDialogManager().showProgressDialog(this);
        PaymentActivity.startToPay(this,"fastpay",getPasswordEvent.getPassword());
    }
}
