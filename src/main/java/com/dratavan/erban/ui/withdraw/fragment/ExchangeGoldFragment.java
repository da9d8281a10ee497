/*
 * Exchanges the wallet's diamond count into gold at a rate, in whole multiples of a step. It
 * starts from the cached wallet and a stored rate, then asks its presenter for exchange
 * parameters; when they arrive, the multiple and rate are replaced and the views are rebuilt. A
 * text watcher re-validates the input after every edit and enables the exchange view only for a
 * multiple the wallet can cover. A valid click opens a password dialog, passing this fragment as
 * its ExchangeView. doExchange then sends the request through the presenter, and the result
 * arrives in showWalletInfo or showError, while wallet events on the event bus also refresh the
 * display.
 */
package com.dratavan.erban.ui.withdraw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.bills.activities.ChargeBillsActivity;
import com.dratavan.erban.ui.widget.password.PasswordDialog;
import com.dratavan.erban.ui.withdraw.presenter.ExchangeGoldPresenter;
import com.dratavan.erban.ui.withdraw.view.ExchangeView;
import com.dratavan.erban.utils.TextColorUtils;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.ExchangeParam;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(value = ExchangeGoldPresenter.class)
public class ExchangeGoldFragment extends BaseMvpFragment<ExchangeView, ExchangeGoldPresenter> implements ExchangeView {

    @BindView(R.id.gew_number)
    TextView gewNumber;
    @BindView(R.id.gold_number)
    TextView goldNumber;
    @BindView(R.id.gew_exchange_number)
    EditText exchangeJewNumber;
    @BindView(R.id.will_get_gold)
    TextView willGetGold;
    @BindView(R.id.tv_exchange_gold_tips)
    TextView exchangeGoldTips;
    @BindView(R.id.do_exchange)
    TextView doExchange;
    @BindView(R.id.tv_input_tip)
    TextView tvInputTip;
    @BindView(R.id.change_record)
    TextView changeRecord;
    Unbinder unbinder;
    /**
     * Wallet shown here; it starts as the cached wallet and may be null, in which case no amount
     * can be exchanged.
     */
    private WalletInfo walletInfo;
    /**
     * Required step for the exchanged amount; the default 100 is replaced only by a positive
     * multiple from the parameters.
     */
    long multiple = 100;
    /**
     * Used only for the tips text; the gold preview and the hint read the stored rate instead.
     */
    double rate = 1;

    public static ExchangeGoldFragment newInstance() {
        return new ExchangeGoldFragment();
    }


    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListener() {
        changeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_EXCHARGE_EXCHANGE_TAB_RECORD, "我的_更多_提现/兑换_兑换D币tab_兑换记录");
                Intent intent = new Intent(getActivity(), ChargeBillsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initiate() {
        // The cached wallet and the stored rate fill the screen at once; loadExchangeParam later
        // replaces multiple and rate through showExchangeParam.
        walletInfo = PayModel.get().getCurrentWalletInfo();
        rate = SharedPreferenceUtils.getExchangeGoldRate();
        setupViews();
        refreshWallet();
        getMvpPresenter().loadExchangeParam();
    }

    private void setupViews() {
        // The tips take the rate and multiple as they are at call time, which is why
        // showExchangeParam calls this method again.
        String tips = getString(R.string.exchange_gold_tips, String.valueOf(rate), String.valueOf(multiple));
        exchangeGoldTips.setText(tips);
        doExchange.setOnClickListener((view) -> {
            String number = exchangeJewNumber.getText().toString();
            // isNumeric accepts the empty string, so emptiness is checked separately below.
            if (isNumeric(number)) {
                if (StringUtil.isEmpty(number)) {
                    toast("请输入要兑换的精粹数量");
                    return;
                }
                int numberInt = Integer.parseInt(number);
                long exchangeDiamond = numberInt;
                // Example with multiple 100: 250 is refused, while 300 goes on to the balance
                // check.
                if (!isMultiple(exchangeDiamond)) {
                    toast("兑换的精粹必须为" + multiple + "的整数倍");
                    return;
                }
                // A missing wallet is treated the same as an insufficient balance.
                if (walletInfo == null || numberInt > walletInfo.getDiamondNum()) {
                    toast("精粹数量少于兑换数量");
                    return;
                }
                BaseActivity activity = (BaseActivity) getActivity();
                exchangeJewNumber.clearFocus();
                // The dialog receives the amount and a value from integer division, for example
                // 1500 / 1000 * 2 = 2, along with this fragment as the view whose doExchange gets
                // the confirmed request.
                PasswordDialog.newInstance(exchangeDiamond , numberInt / 1000 * 2, this).show(getChildFragmentManager());

            }
        });
        // The preview starts at zero until the watcher computes a value.
        setWillGetGold("0");
        exchangeJewNumber.addTextChangedListener(textWatcher);
        tvInputTip.setText("精粹数量必须为" + multiple + "的整数！");
        tvInputTip.setVisibility(View.GONE);
    }

    /**
     * Runs after every edit and decides both the gold preview and whether the exchange view is
     * enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A lone zero is wiped, which re-enters this watcher with empty text and leaves the
            // preview at zero.
            if ((exchangeJewNumber.getText().toString().equals("0"))) {
                exchangeJewNumber.setText("");
            }
            String num = exchangeJewNumber.getText().toString();
            boolean canExchange = false;
            // isParsableLong rejects digit strings too long for a long, so the parse below cannot
            // throw.
            if (!StringUtil.isEmpty(num) && isNumeric(num) && isParsableLong(num)) {
                Long number = Long.parseLong(num);
                if (!isMultiple(number)) {
                    setWillGetGold("0");
                    resetExchange();
                    tvInputTip.setVisibility(View.GONE);
                    exchangeJewNumber.setTextColor(getResources().getColor(R.color.appColor));
                } else {
                    // Example: 300 at stored rate 1 previews 300 gold, truncated to an int, and it
                    // can be exchanged only if the wallet holds at least 300.
                    int gold = (int) (number * SharedPreferenceUtils.getExchangeGoldRate());
                    setWillGetGold(gold + "");
                    resetExchange();
                    if (walletInfo == null || number > walletInfo.getDiamondNum()) {
                        canExchange = false;
                    } else {
                        canExchange = true;
                    }

                    tvInputTip.setVisibility(View.GONE);
                    exchangeJewNumber.setTextColor(getResources().getColor(R.color.text_tertiary));
                }
            } else {
                // Empty or non-digit input shows zero and leaves the exchange view disabled.
                setWillGetGold("0");
                resetExchange();
                tvInputTip.setVisibility(View.GONE);
                exchangeJewNumber.setTextColor(getResources().getColor(R.color.text_tertiary));
            }

            // The enabled and disabled states differ in text color and background as well as
            // clickability.
            if (canExchange) {
                doExchange.setEnabled(true);
                doExchange.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                doExchange.setBackground(getResources().getDrawable(R.drawable.bg_userinfo_chat));
            } else {
                doExchange.setEnabled(false);
                doExchange.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_B3B3B3));
                doExchange.setBackground(getResources().getDrawable(R.drawable.shape_semi_round_grey_e5_solid));
            }
        }
    };

    private void refreshWallet() {
        updateWalletInfo(walletInfo);
    }

    /**
     * The parameter may be a different object from the field; callers decide whether to replace
     * the field.
     */
    private void updateWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            // The maximum in the hint rounds the balance down to a multiple of 10 and then applies
            // the stored rate; for example, 1234 at rate 1 shows 1230.
            String tmp = String.format("请输入兑换的精粹数量 (最多可兑换%1$s)", "" + (int) (((long) (walletInfo.getDiamondNum() - walletInfo.getDiamondNum() % 10.0) * SharedPreferenceUtils.getExchangeGoldRate())));
            SpannableString hint = new SpannableString(tmp);
            hint.setSpan(new AbsoluteSizeSpan(13, true), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            exchangeJewNumber.setHint(hint);
            gewNumber.setText(String.format("%s", NumberFormatUtil.format(walletInfo.getDiamondNum())));
            goldNumber.setText(String.format("%s", NumberFormatUtil.format(walletInfo.getGoldNum())));
            // Clearing the input re-runs the watcher, so the preview goes back to zero and the
            // exchange view is disabled.
            exchangeJewNumber.setText("");
            resetExchange();
            // Stores the shown wallet as PayModel's current wallet, which initiate and
            // onGetWalletInfo read.
            PayModel.get().setCurrentWalletInfo(walletInfo);
        }
    }

    /**
     * Builds the preview from a fixed prefix, the amount in the app color and a unit suffix.
     */
    private void setWillGetGold(String gold) {
        willGetGold.setText("将获得：");
        willGetGold.append(
                TextColorUtils.getColoredText(gold, R.color.appColor)
        );
        willGetGold.append("D币");
    }

    /**
     * Zero counts as a multiple, though the watcher clears a lone zero before it gets here.
     */
    private boolean isMultiple(long number) {
        return number % multiple == 0;
    }

    /**
     * Scans from the end and fails on the first non-digit; an empty string passes because the loop
     * never runs.
     */
    private boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isParsableLong(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * Success path of the exchange: the held wallet gets only the new diamond count, while the
     * returned wallet is the one displayed and cached.
     */
    @Override
    public void showWalletInfo(WalletInfo walletInfo) {
        getDialogManager().dismissDialog();
        toast("兑换成功");
        exchangeJewNumber.setText("");
        if (walletInfo == null) return;
        this.walletInfo.setDiamondNum(walletInfo.getDiamondNum());
        updateWalletInfo(walletInfo);
    }

    @Override
    public void showError(String message) {
        getDialogManager().dismissDialog();
        toast(message);
    }

    @Override
    public void showInfo(String message) {

    }

    /**
     * A non-positive multiple keeps the current one, but the rate is replaced every time before
     * the views are rebuilt.
     */
    @Override
    public void showExchangeParam(ExchangeParam param) {
        if (param.getMultiple() > 0) {
            multiple = param.getMultiple();
        }
        rate = param.getRate();
        setupViews();
        refreshWallet();
    }


    /**
     * ExchangeView callback that carries the confirmed amount, the dialog's second value and the
     * password.
     */
    @Override
    public void doExchange(long gold, int exchange, String pwd) {
        requestExchange(gold, exchange, pwd);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_exchange_gold;
    }

    /**
     * 请求兑兑换
     */
    public void requestExchange(long gold, int exchange, String pwd) {
        // showWalletInfo or showError dismisses this progress dialog.
        getDialogManager().showProgressDialog(getActivity(), "请稍后...");
        getMvpPresenter().exchangeGold2(gold,exchange, pwd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the unbinder returned by the binding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void resetExchange() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, matching the unregister below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; the event itself is ignored and the current wallet is read from
     * PayModel, so a null there changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            updateWalletInfo(walletInfo);
        }
    }

}
