/*
 * Converts a user's diamonds into D coins at a rate read from SharedPreferenceUtils. onCreate
 * takes the cached wallet from PayModel, wires the views and fills the balance labels. A
 * TextWatcher recomputes the coin preview on each edit and enables or disables the confirm button.
 * The click handler checks the input again before it opens a PasswordDialog. commit sends the
 * request with the encrypted password; its observer passes success to onExchangeGold, which
 * redraws the balances and stores the result in PayModel, and passes failure to
 * onExchangeGoldFail.
 */
package com.dratavan.erban.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.widget.password.PasswordDialog;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;

public class ExchangeGoldActivity extends BaseActivity {
    private TextView inputTipView;
    private TextView jewelNumberView;
    private TextView goldNumberView;
    private EditText exchangeInput;
    private TextView goldExchangeView;
    private Button confirmButton;
    private TextView exchangeTipsView;
    /**
     * Balance snapshot that both the click handler and the watcher use to cap the amount. If
     * PayModel has no cached wallet it is null, and then every amount is rejected.
     */
    private WalletInfo walletInfo;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, ExchangeGoldActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold);
        initTitleBar("D币兑换");
        // Must be set before refreshWalletInfo, which draws this snapshot rather than fetching a
        // new one.
        walletInfo = PayModel.get().getCurrentWalletInfo();
        initViews();
        refreshWalletInfo();
    }

    private void initViews() {
        inputTipView = (TextView) findViewById(R.id.tv_input_tip);
        jewelNumberView = (TextView) findViewById(R.id.gew_number);
        goldNumberView = (TextView) findViewById(R.id.gold_number);
        exchangeInput = (EditText) findViewById(R.id.gew_exchange_number);
        goldExchangeView = (TextView) findViewById(R.id.gold_exchange_number);
        confirmButton = (Button) findViewById(R.id.confirm_exchange);
        exchangeTipsView = (TextView) findViewById(R.id.tv_exchange_gold_tips);
        String content = getString(R.string.exchange_gold_tips, String.valueOf(SharedPreferenceUtils.getExchangeGoldRate()));
        exchangeTipsView.setText(content); // 设置转换率
        // The input is checked again on click, because the watcher only greys out the button. Text
        // containing any non-digit is ignored without a message. An empty string passes
        // isDigitsOnly, so the empty check that follows is what catches it.
        confirmButton.setOnClickListener(view -> {
            String jewelStr = exchangeInput.getText().toString();
            if (isDigitsOnly(jewelStr)) {
                if (StringUtil.isEmpty(jewelStr)) {
                    toast("请输入要兑换的钻石数量");
                    return;
                }

                final int jewelNumber = Integer.parseInt(jewelStr);
                long jewelsNum = jewelNumber;
                if (!isMultipleOfTen(jewelsNum)) {
                    toast("兑换的钻石必须为10的整数倍");
                    return;
                }

                if (walletInfo == null || jewelNumber > walletInfo.getDiamondNum()) {
                    toast("钻石数量少于兑换数量");
                    return;
                }
                // The second argument uses integer arithmetic: 2500 diamonds gives 2500 / 1000 =
                // 2, times 2 = 4, while 999 gives 0.
                PasswordDialog.newInstance(jewelsNum, jewelNumber / 1000 * 2).show(getSupportFragmentManager());
            }
        });
        exchangeInput.addTextChangedListener(textWatcher);
    }

    private void refreshWalletInfo() {
        showWalletInfo(walletInfo);
    }

    private void showWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            // Rounds the balance down to a multiple of ten before applying the rate, e.g. 1237.0 -
            // 7.0 = 1230. The product with the rate is truncated to int for the hint.
            long num = (long) (walletInfo.getDiamondNum() - walletInfo.getDiamondNum() % 10.0); // 取10的整数倍
            int goldNum = (int) (num * SharedPreferenceUtils.getExchangeGoldRate());
            exchangeInput.setHint(String.format("请输入兑换的钻石数量 (最多可兑换%1$s)", "" + goldNum));
            jewelNumberView.setText(getString(R.string.jewel_format, NumberFormatUtil.format(walletInfo.getDiamondNum())));
            goldNumberView.setText(getString(R.string.gold_format, NumberFormatUtil.format(walletInfo.getGoldNum())));
            // Resets the preview to the exact zero text, which updateExchangeViewColor recognises
            // in order to pick the secondary colour.
            goldExchangeView.setText("0D币");
            updateExchangeViewColor();
            // Stores the shown wallet as PayModel's current wallet, so other screens that read it
            // see this balance.
            PayModel.get().setCurrentWalletInfo(walletInfo);
        }
    }

    private boolean isMultipleOfTen(long digits) {
        return digits % 10 == 0;
    }

    /**
     * Scans from the end and returns false at the first char that Character.isDigit rejects. An
     * empty string returns true, so callers check emptiness separately.
     */
    private boolean isDigitsOnly(String str) {
        final int len = str.length();
        for (int i = len - 1; i >= 0; i--) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "0" is cleared. That setText fires this watcher again with empty text, which
            // resets the preview; the outer call then carries on with the now-empty text.
            if (exchangeInput.getText().toString().equals("0")) {
                exchangeInput.setText("");
            }
            String jewelStr = exchangeInput.getText().toString();
            boolean ableExchange = false;
            if (!StringUtil.isEmpty(jewelStr) && isDigitsOnly(jewelStr)) {
                final Long jewelAmount = Long.parseLong(jewelStr);
                // Only multiples of ten get a non-zero preview, e.g. 120 at rate r shows (int)(120
                // * r). Any other amount shows the tip and turns the input red.
                if (isMultipleOfTen(jewelAmount)) {
                    final int goldExchange = (int) (jewelAmount * SharedPreferenceUtils.getExchangeGoldRate());
                    goldExchangeView.setText(goldExchange + "D币");
                    updateExchangeViewColor();
                    // The button is enabled only for a multiple of ten that does not exceed the
                    // cached diamond count. A null wallet keeps it disabled.
                    ableExchange = walletInfo != null && jewelAmount <= walletInfo.getDiamondNum();
                    inputTipView.setVisibility(View.GONE);
                    exchangeInput.setTextColor(getResources().getColor(R.color.text_tertiary));
                } else {
                    goldExchangeView.setText("0D币");
                    updateExchangeViewColor();
                    ableExchange = false;
                    inputTipView.setVisibility(View.VISIBLE);
                    exchangeInput.setTextColor(getResources().getColor(R.color.color_FF3852));
                }

            } else {
                goldExchangeView.setText("0D币");
                updateExchangeViewColor();
                ableExchange = false;
                inputTipView.setVisibility(View.GONE);
                exchangeInput.setTextColor(getResources().getColor(R.color.text_tertiary));
            }
            if (ableExchange) {
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(ContextCompat.getColor(ExchangeGoldActivity.this, R.color.color_333333));
                confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_semi_round_gray_solid));
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(ContextCompat.getColor(ExchangeGoldActivity.this, R.color.color_B3B3B3));
                confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_semi_round_grey_e5_solid));
            }
        }
    };

    /**
     * Compares against the exact "0D币" text, so it must run after the view's text is set, and it
     * must stay in step with the strings written elsewhere.
     */
    private void updateExchangeViewColor() {
        if ("0D币".equals(goldExchangeView.getText().toString())) {
            goldExchangeView.setTextColor(getResources().getColor(R.color.text_color_secondary));
        } else {
            goldExchangeView.setTextColor(getResources().getColor(R.color.text_color_primary));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The input is cleared first, so the watcher resets the preview and disables the button even
     * when the result is null. The diamond count is copied into the existing field object; the
     * returned wallet is then drawn and stored in PayModel.
     */
    public void onExchangeGold(WalletInfo walletInfo) {
        getDialogManager().dismissDialog();
        toast("兑换成功");
        exchangeInput.setText("");
        if (walletInfo == null) return;
        this.walletInfo.setDiamondNum(walletInfo.getDiamondNum());
        showWalletInfo(walletInfo);
    }

    public void onExchangeGoldFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    /**
     * Shows a progress dialog that onExchangeGold or onExchangeGoldFail dismisses. gemNum is
     * narrowed to int, and the password goes through EncryptUtil.encrypt before the request.
     */
    public void commit(long gemNum, int goldNum, String pass) {
        getDialogManager().showProgressDialog(this, "请稍后...");
        PayModel.get().exchangeGold(((int) gemNum), goldNum, EncryptUtil.encrypt(pass))
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The success payload is cast to WalletInfo before it reaches
                        // onExchangeGold.
                        handleExchangeResult(((WalletInfo) obj));
                    }

                    public void handleExchangeResult(WalletInfo walletInfo) {
                        onExchangeGold(walletInfo);
                    }

                    @Override
                    public void onErrorMsg(String s) {
                        onExchangeGoldFail(s);
                    }
                });
    }
}
