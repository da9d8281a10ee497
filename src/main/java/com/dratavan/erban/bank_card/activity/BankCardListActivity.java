/*
 * Shows whether the user has a bound bank card, using the login user cached by UserModel. onCreate
 * draws the cached copy at once, and each onResume asks for fresh user info and redraws when it
 * arrives. Both entry points lead to BindWithdrawBankCardActivity: the card itself opens it
 * directly, and the add button opens it through the agreement screen.
 */
package com.dratavan.erban.bank_card.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.withdraw.bankcard.BindWithdrawBankCardActivity;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * 我的银行卡：the bank card the user bound (number and holder), a tap on it binds another in its
 * place; without one, the add button leads through the agreement to binding one. The card is read
 * again each time the screen shows.
 */
public class BankCardListActivity extends BaseActivity {
    private View cardLayout;
    private TextView cardNumberText;
    private TextView cardNameText;
    private View noCardText;
    private View addCardButton;

    /**
     * Uses no new-task flag, so the context must be an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BankCardListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        initTitleBar(getString(R.string.bank_card_list_title));
        cardLayout = findViewById(R.id.ll_bank_card);
        cardNumberText = findViewById(R.id.tv_bank_card_number);
        cardNameText = findViewById(R.id.tv_bank_card_name);
        noCardText = findViewById(R.id.tv_no_bank_card);
        addCardButton = findViewById(R.id.tv_add_bank_card);
        addCardButton.setOnClickListener(v -> AddBankCardAgreementActivity.start(this));
        cardLayout.setOnClickListener(v -> startActivity(new Intent(this, BindWithdrawBankCardActivity.class)));
        // Fills the screen from the cache before the refresh in onResume returns.
        showBankCard(UserModel.get().getCacheLoginUserInfo());
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();
        UserModel.get().updateCurrentUserInfo()
                .compose(bindToLifecycle())
                .subscribe((userInfo, e) -> {
                    // On failure userInfo is null and the error is ignored, so the last shown
                    // state stays.
                    if (userInfo != null) {
                        showBankCard(userInfo);
                    }
                });
    }

    private void showBankCard(UserInfo userInfo) {
        // A card counts only if it is both flagged as bound and has a non-empty number. A bound
        // flag with an empty number shows the no-card state.
        boolean hasCard = userInfo != null && userInfo.isBindBankCard() && !TextUtils.isEmpty(userInfo.getBankCardNum());
        cardLayout.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        noCardText.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        addCardButton.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        // The texts are only set when a card shows; otherwise they keep old values inside the
        // hidden layout.
        if (hasCard) {
            cardNumberText.setText(userInfo.getBankCardNum());
            cardNameText.setText(userInfo.getBankCardName());
        }
    }
}
