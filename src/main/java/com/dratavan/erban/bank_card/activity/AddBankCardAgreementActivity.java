/*
 * Shows the bank card agreement. Tapping agree opens the card binding screen and closes this one.
 */
package com.dratavan.erban.bank_card.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.withdraw.bankcard.BindWithdrawBankCardActivity;

/**
 * 添加银行卡：shows the bank card service agreement; agreeing goes on to bind a card.
 */
public class AddBankCardAgreementActivity extends BaseActivity {

    /**
     * A context that is not an Activity, such as the application, can start an activity only in a
     * new task, so the flag is added.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddBankCardAgreementActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card_agreement);
        initTitleBar(getString(R.string.bank_card_add_title));
        findViewById(R.id.tv_agree_bank_card_agreement).setOnClickListener(v -> {
            startActivity(new Intent(this, BindWithdrawBankCardActivity.class));
            // Finishing here means that going back from binding skips the agreement.
            finish();
        });
    }
}
