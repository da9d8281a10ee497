/*
 * Lets the user exchange the balance held in withdrawInfo.diamondNum for cash paid to a bound
 * Alipay account. Each time the fragment becomes visible, the presenter is asked for the account
 * info and the list of exchange amounts, which come back through showWithdrawInfo and
 * showWithdrawList. Picking an amount in the grid stores selectedWithdraw and sets up the withdraw
 * button, which checks loading, selection, Alipay binding and payment password before opening a
 * PasswordDialog. The fragment passes itself as that dialog's callback, and showMessage encrypts
 * the password it receives and sends it with requestExchange. The callbacks share withdrawInfo,
 * infoLoaded, selectedWithdraw and accountType, reading and updating them in turn.
 */
package com.dratavan.erban.ui.withdraw.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.bills.activities.WithdrawBillsActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.wallet.adapter.WithdrawJewelAdapter;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.password.PasswordDialog;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.erban.ui.withdraw.presenter.WithdrawPresenter;
import com.dratavan.erban.ui.withdraw.view.MessageCallback;
import com.dratavan.erban.ui.withdraw.view.WithdrawView;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.NotRealNameYetException;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;

import java.util.List;

/**
 * Serves both as the presenter's view (WithdrawView) and as the MessageCallback handed to
 * PasswordDialog.
 */
@PresenterBinding(WithdrawPresenter.class)
public class WithDrawFragment extends BaseMvpFragment<WithdrawView, WithdrawPresenter> implements MessageCallback, WithdrawView {

    @BindView(R.id.descript)
    TextView descript;

    @BindView(R.id.tv_diamondNums)
    TextView tvDiamondNums;

    @BindView(R.id.divier_center)
    View divierCenter;

    @BindView(R.id.zhifubao_un)
    ImageView zhifubaoUn;

    @BindView(R.id.rly_binder)
    FrameLayout rlyBinder;

    @BindView(R.id.zhifubao)
    ImageView zhifubao;

    @BindView(R.id.tv_user_zhifubao)
    TextView alipayAccount;

    @BindView(R.id.lly_zhifubao_user)
    LinearLayout llyZhifubaoUser;

    @BindView(R.id.tv_user_zhifubao_name)
    TextView alipayName;

    @BindView(R.id.rly_binder_succeed)
    RelativeLayout rlyBinderSucceed;

    @BindView(R.id.ll_bind_zfb)
    LinearLayout llBindZfb;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tv_income_money)
    TextView tvIncomeMoney;

    @BindView(R.id.tips_bottom)
    LinearLayout tipsBottom;

    @BindView(R.id.btn_withdraw)
    TextView btnWithdraw;

    @BindView(R.id.tv_withdraw_rule)
    TextView tvWithdrawRule;
    @BindView(R.id.tv_withdraw_records)
    TextView tvWithdrawRecords;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    /**
     * Takes no arguments; every instance starts empty and loads its data once it becomes visible.
     */
    public static WithDrawFragment newInstance() {
        WithDrawFragment mDrawFragment = new WithDrawFragment();
        return mDrawFragment;
    }

    /**
     * The amount picked in the grid, or null; it is reset whenever a non-empty list arrives, so a
     * pick from an older list cannot be submitted.
     */
    public WithdrwaListInfo selectedWithdraw;
    /**
     * True only after showWithdrawInfo received a non-null info; the button handler and
     * refreshAlipayBinding do nothing useful until then.
     */
    private boolean infoLoaded;


    /**
     * Set in onCreateView by ButterKnife.bind and used to release the bound views.
     */
    Unbinder unbinder;

    private WithdrawJewelAdapter jewelAdapter;
    /**
     * Starts as an empty object rather than null, and is replaced by each non-null info the
     * presenter delivers.
     */
    private WithdrawInfo withdrawInfo = new WithdrawInfo();

    private static final int ALIPAY_ACCOUNT = 1;
    /**
     * Replaced by the info's default account type on load; its current value is sent with each
     * exchange request.
     */
    private int accountType = ALIPAY_ACCOUNT;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_withdraw_layout;
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListener() {
        setupListeners();
    }

    @Override
    public void initiate() {
        setupViews();

    }

    /**
     * Reloads both info and list on every switch to visible, so balance, binding and amounts are
     * fresh each time the user comes back.
     */
    @Override
    public void setUserVisibleHint( boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getMvpPresenter().loadWithdrawInfo();
            getMvpPresenter().loadWithdrawList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews() {
        // Two-column grid with 6dp gaps; nested scrolling is off so the grid moves with its
        // scrolling parent instead of scrolling on its own.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(mContext, 2, DensityUtils.dpToPx(mContext, 6.0F)));
        recyclerView.setNestedScrollingEnabled(false);

        jewelAdapter = new WithdrawJewelAdapter();
        jewelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Empty data means there is nothing to select, so the click is ignored.
                java.util.List<WithdrwaListInfo> withdrwaListInfos = jewelAdapter.getData();
                if (ListUtils.isEmpty(withdrwaListInfos)) {
                    return;
                }
                // Marks only the clicked item as selected; clicking position 1 of three items
                // gives false, true, false.
                for (int i = 0, size = withdrwaListInfos.size(); i < size; i++) {
                    withdrwaListInfos.get(i).isSelected = (position == i);
                }
                jewelAdapter.notifyDataSetChanged();
                // The pick is stored before the refreshes, since both refresh methods and the
                // button check read selectedWithdraw.
                selectedWithdraw = withdrwaListInfos.get(position);
                refreshAlipayBinding();
                refreshIncomeMoney();
                // A click handler is attached to the button only here, after an amount is picked
                // and either the info is still loading or the phone is known to be bound; each
                // later pick replaces it.
                if (updateWithdrawButton() || !infoLoaded) {
                    btnWithdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checks run in order: info loaded, amount chosen, Alipay bound, then
                            // payment password; each failure shows a message and stops.
                            if (!infoLoaded || withdrawInfo == null) {
                                toast("提现信息未加载成功，请关闭界面重试");
                                return;
                            }

                            if (selectedWithdraw == null) {
                                toast("请先选择要提现的金额");
                                return;
                            }

                            if (!withdrawInfo.isBindAlipay()) {
                                getDialogManager().showOkDialog("请先绑定支付宝", "去绑定",
                                        () -> BinderAlipayActivity.start(getActivity(), withdrawInfo));
                                return;
                            }
                            // When no cached login user is found, the click ends here with no
                            // message.
                            UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
                            if (cacheLoginUserInfo != null) {
                                // With a payment password set, a confirm dialog shows the amount
                                // and its actual arrival; without one, VerifyPhoneActivity is
                                // opened instead.
                                if (cacheLoginUserInfo.isBindPaymentPwd()) {
                                    getDialogManager().showOkCancelDialog("您将要兑换" + selectedWithdraw.getDiamondNum() + "精粹=￥" + selectedWithdraw.getActualArrival(), true, new CommonDialog.DialogListener() {
                                        @Override
                                        public void onCancel() {
                                            getDialogManager().dismissDialog();
                                        }

                                        @Override
                                        public void onOk() {
                                            getDialogManager().dismissDialog();
                                            if (selectedWithdraw != null) {
                                                // The fragment passes itself as the callback, so the
                                                // entered password comes back through showMessage.
                                                PasswordDialog.newInstance(0L).show(getChildFragmentManager(), WithDrawFragment.this);
                                                return;
                                            }
                                            toast("兑换失败");
                                        }
                                    });
                                } else {
                                    VerifyPhoneActivity.start(getActivity(), true);
                                }
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(jewelAdapter);
        WithdrawModel.get().getTaxInfo();

        // Logs a statistics event before opening the bills screen, so the tap is counted even if
        // the screen fails to open.
        tvWithdrawRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_EXCHARGE_CASH_TAB_RECORD,
                        "我的_更多_提现/兑换_提现tab_提现记录");
                startActivity(new Intent(getActivity(), WithdrawBillsActivity.class));
            }
        });
    }

    /**
     * 更新提现按钮状态
     */
    private boolean updateWithdrawButton() {
        // Returns true only when the phone is known to be bound and an amount is picked, and then
        // enables the button if the balance covers the amount: balance 500 with an amount of 600
        // disables it, and 600 with 600 enables it. In every other case it returns false and
        // leaves the button as it was.
        if (withdrawInfo == null || withdrawInfo.isNotBoundPhone == null) {
            return false;
        }
        // 如果没有绑定手机号,则不能提现
        if (withdrawInfo.isNotBoundPhone) {
            return false;
        }
        // 如果已绑定手机号
        if (selectedWithdraw != null) {
            if (withdrawInfo.diamondNum >= selectedWithdraw.diamondNum) {
                btnWithdraw.setEnabled(true);
            } else {
                btnWithdraw.setEnabled(false);
            }
            return true;
        }
        return false;
    }

    /**
     * 显示提现信息
     */
    @Override
    public void showWithdrawInfo(WithdrawInfo info) {
        // A null info keeps the previous withdrawInfo but marks it as not loaded, which blocks the
        // withdraw button.
        if (info == null) {
            infoLoaded = false;
            return;
        } else {
            infoLoaded = true;
        }

        withdrawInfo = info;
        tvDiamondNums.setText(NumberFormatUtil.format(info.diamondNum));
        // The account type comes from the loaded info, so later exchanges use the server's
        // default.
        accountType = withdrawInfo.getDefaultWithdrawAccountType();
        // 设置绑定支付宝信息
        refreshAlipayBinding();
        updateWithdrawButton();
    }

    /**
     * 显示提现列表
     */
    @Override
    public void showWithdrawList(List<WithdrwaListInfo> withdraws) {
        // A null or empty list is ignored, keeping the current items and the current selection.
        if (withdraws != null && withdraws.size() > 0) {
            selectedWithdraw = null;
            jewelAdapter.setNewData(withdraws);
        }
    }

    @Override
    public void showError(String error) {
        // The error text is not shown; any error gives the same toast.
        toast("获取提现列表失败");
    }

    /**
     * Copies the new balance into both the label and withdrawInfo, so the following button check
     * compares the amount against the updated balance; a null response changes nothing and shows
     * no toast.
     */
    public void onExchangeSuccess(ExchangerInfo exchangeInfo) {
        if (exchangeInfo != null) {
            tvDiamondNums.setText(NumberFormatUtil.format(exchangeInfo.diamondNum));
            withdrawInfo.diamondNum = exchangeInfo.diamondNum;
            updateWithdrawButton();
            toast("提现成功");
            // Subscribing with no handlers starts a wallet reload whose result is not read here.
            PayModel.get().getWalletInfo().subscribe();
        }
    }

    private void refreshAlipayBinding() {
        // Both guards make the method do nothing before a real info is loaded, so the starting
        // empty object never drives the binding views.
        if (withdrawInfo == null) {
            return;
        }

        if (!infoLoaded) {
            return;
        }

        // The old click handler is cleared first, so the not-bound state never keeps a handler
        // from a previous bound state.
        rlyBinderSucceed.setOnClickListener(null);
        if (!hasAlipayAccount()) {
            rlyBinder.setVisibility(View.VISIBLE);
            rlyBinderSucceed.setVisibility(View.GONE);
        } else {
            rlyBinder.setVisibility(View.GONE);
            rlyBinderSucceed.setVisibility(View.VISIBLE);
            zhifubao.setImageResource(R.drawable.icon_zhifubao);
            alipayAccount.setText(getString(R.string.withdraw_format_alipay_account, withdrawInfo.alipayAccount));
            alipayName.setText(getString(R.string.withdraw_format_alipay_name, withdrawInfo.alipayAccountName));
            // A tap on the bound-account panel opens the binding screen with the current info, so
            // the account can be changed.
            rlyBinderSucceed.setOnClickListener(v -> {
                BinderAlipayActivity.start(getActivity(), withdrawInfo);
            });
        }
    }

    private void refreshIncomeMoney() {
        if (selectedWithdraw == null) {
            return;
        }
        // Shows the selected item's actual arrival, not its diamond count.
        tvIncomeMoney.setText(getString(R.string.withdraw_format_income_money, String.valueOf(selectedWithdraw.getActualArrival())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views can be bound only after the base class has inflated the layout, so binding follows
        // super.onCreateView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void setupListeners() {
        rlyBinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BinderAlipayActivity.start(getActivity(), withdrawInfo);
            }
        });

        // Opens the rules page in a web view.
        tvWithdrawRule.setOnClickListener(v -> CommonWebViewActivity.start(getActivity(), UriProvider.extractRules()));
    }

    /**
     * Treats a null or empty account, or the literal text "null", as having no Alipay account.
     */
    private boolean hasAlipayAccount() {
        return withdrawInfo != null
                && !TextUtils.isEmpty(withdrawInfo.alipayAccount)
                && !(withdrawInfo.alipayAccount.equals("null"));
    }

    @SuppressLint("CheckResult")
    @Override
    public void showMessage(String password) {
        // Reads accountType into a local so that a later change to the field does not alter the
        // request already being built.
        int accountType = this.accountType;
        // Expects selectedWithdraw to be non-null; the confirm dialog's onOk checked it before
        // opening the password dialog.
        WithdrawModel.get().requestExchange(selectedWithdraw.cashProdId, encryptPassword(password), accountType)
                .subscribe((exchangerInfo, throwable) -> {
                    // A null throwable means the exchange succeeded and exchangerInfo holds the
                    // new balance.
                    if (throwable == null) {
                        onExchangeSuccess(exchangerInfo);
                    } else if (throwable instanceof NotRealNameYetException) {
                        NotRealNameYetException exception = (NotRealNameYetException) throwable;
                        getDialogManager().showConfirmDialog(getString(R.string.tips_need_to_certification), getString(R.string.go_to_certification),
                                new CommonDialog.DialogOkListener() {
                                    @Override
                                    public void onOk() {
                                        CommonWebViewActivity.start(getActivity(), UriProvider.getTutuRealNamePage());
                                    }
                                });
                    } else {
                        // Any other failure is logged and its message shown as a toast.
                        throwable.printStackTrace();
                        toast(throwable.getMessage());
                    }
                });
    }

    /**
     * Returns the EncryptUtil result, or an empty string if encryption throws; that result is sent
     * to the server unchanged.
     */
    public String encryptPassword(String password) {
        String rsa = "";
        try {
            rsa = EncryptUtil.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsa;
    }
}
