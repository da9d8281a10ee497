/*
 * Builds the dialog from the amount in its arguments and from the cached login user. Both buttons
 * close the dialog before doing anything else. Confirm then opens the bank card agreement if no
 * card is bound, or passes the card number to the listener given to newInstance.
 */
package com.dratavan.erban.ui.pay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bank_card.activity.AddBankCardAgreementActivity;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * Confirms a bank-card (union pay) payment: shows the amount and the user's bound bank card; the
 * confirm button hands that card to the listener, which goes on to ask for the payment password.
 * Without a bound card the button opens the bank card agreement to bind one instead.
 */
public class ConfirmPaymentDialog extends DialogFragment {
    private static final String KEY_MONEY = "money";

    /**
     * Held in a field, not in the arguments, so a dialog the system recreates has no listener;
     * confirm then only closes it.
     */
    private OnConfirmListener listener;

    /**
     * Hears the card the payment is to be made with.
     */
    public interface OnConfirmListener {
        void onConfirm(Object bankInfo);
    }

    /**
     * The amount goes into the arguments so that it survives recreation. For example,
     * newInstance(100, l) shows 100 through the confirm_payment_money text.
     */
    public static ConfirmPaymentDialog newInstance(int money, OnConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt(KEY_MONEY, money);
        ConfirmPaymentDialog dialog = new ConfirmPaymentDialog();
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_payment, container, false);
        // With no arguments the amount shows as 0.
        int money = getArguments() != null ? getArguments().getInt(KEY_MONEY) : 0;
        ((TextView) view.findViewById(R.id.tv_payment_money)).setText(getString(R.string.confirm_payment_money, money));
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        // No cached user, an unset bind flag, or an empty card number each take the bind-card
        // path.
        boolean hasCard = userInfo != null && userInfo.isBindBankCard() && !TextUtils.isEmpty(userInfo.getBankCardNum());
        TextView cardView = view.findViewById(R.id.tv_payment_bank_card);
        TextView confirmView = view.findViewById(R.id.tv_confirm_payment);
        if (hasCard) {
            // A missing bank name is replaced with empty text, so the format never prints null.
            cardView.setText(getString(R.string.confirm_payment_bank_card, userInfo.getBankCardNum(),
                    userInfo.getBankCardName() == null ? "" : userInfo.getBankCardName()));
            confirmView.setText(R.string.confirm_payment_ok);
        } else {
            cardView.setText(R.string.confirm_payment_no_bank_card);
            confirmView.setText(R.string.confirm_payment_bind_bank_card);
        }
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where dismiss would throw.
        view.findViewById(R.id.tv_cancel_payment).setOnClickListener(v -> dismissAllowingStateLoss());
        confirmView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (!hasCard) {
                AddBankCardAgreementActivity.start(v.getContext());
            } else if (listener != null) {
                // Only the card number is passed, as the Object the listener takes.
                listener.onConfirm(userInfo.getBankCardNum());
            }
        });
        return view;
    }
}
