/*
 * Wires the bind-card activity's fields to views in its layout and routes clicks on the get-code
 * button and the bind view to its onViewClicked. Every view is required, so a missing or wrongly
 * typed id fails in the constructor with a message naming the field. References to the two
 * clickable views are kept so that unbind can remove their listeners. unbind then clears every
 * field and may run only once.
 */
package com.dratavan.erban.ui.withdraw.bankcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class BindWithdrawBankCardActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    private BindWithdrawBankCardActivity target;

    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View getCodeView;

    private View bindCardView;

    @UiThread
    public BindWithdrawBankCardActivity_ViewBinding(final BindWithdrawBankCardActivity target, View source) {
        this.target = target;

        target.etBankCardNumber = Utils.findRequiredViewAsType(source, R.id.et_bank_card_number, "field 'etBankCardNumber'",
                TextInputEditText.class);
        target.etBankCardBindSmsCode = Utils.findRequiredViewAsType(source, R.id.et_bank_card_bind_sms_code, "field 'etBankCardBindSmsCode'",
                TextInputEditText.class);
        // A single lookup serves both the button field and the click handler, so the failure
        // description names both.
        View view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
        target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'",
                Button.class);
        getCodeView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.tv_bind_bank_card, "field 'tvBindBankCard' and method 'onViewClicked'");
        target.tvBindBankCard = Utils.castView(view1, R.id.tv_bind_bank_card, "field 'tvBindBankCard'",
                TextView.class);
        bindCardView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTipsWithdrawBankCard = Utils.findRequiredViewAsType(source, R.id.tv_tips_withdraw_bank_card, "field 'tvTipsWithdrawBankCard'",
                TextView.class);
        target.etBankCardName = Utils.findRequiredViewAsType(source, R.id.et_bank_card_name, "field 'etBankCardName'"
                , TextInputEditText.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'",
                TitleBar.class);
        target.tvCodeTips = Utils.findRequiredViewAsType(source, R.id.tv_code_tips, "field 'tvCodeTips'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindWithdrawBankCardActivity target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etBankCardNumber = null;
        target.etBankCardBindSmsCode = null;
        target.btnGetCode = null;
        target.tvBindBankCard = null;
        target.tvTipsWithdrawBankCard = null;
        target.etBankCardName = null;
        target.titleBar = null;
        target.tvCodeTips = null;

        // Clearing the listeners means the views no longer hold the activity through the anonymous
        // click handlers.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        bindCardView.setOnClickListener(null);
        bindCardView = null;
    }
}
