package com.dratavan.erban.ui.widget.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.wallet.ExchangeGoldActivity;
import com.dratavan.erban.ui.withdraw.view.ExchangeView;
import com.dratavan.erban.ui.withdraw.view.MessageCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the six-digit payment password. When the sixth digit is typed the dialog closes and
 * hands the password on: to the {@link MessageCallback} given to {@link #show(FragmentManager,
 * MessageCallback)}, to the {@link ExchangeView} given to {@link #newInstance(long, int,
 * ExchangeView)}, to {@link ExchangeGoldActivity#commit} when opened there with
 * {@link #newInstance(long, int)}, or else as a {@link GetPasswordEvent} on EventBus.
 */
public class PasswordDialog extends DialogFragment {

    static final int LENGTH = 6;
    private static final String KEY_GEM_NUM = "gem_num";
    private static final String KEY_GOLD_NUM = "gold_num";

    private MessageCallback callback;
    private ExchangeView exchangeView;
    private boolean done;

    public static PasswordDialog newInstance() {
        return new PasswordDialog();
    }

    /**
     * @param gold the amount the password confirms (0 when none); the dialog asks the same way
     */
    public static PasswordDialog newInstance(long gold) {
        return new PasswordDialog();
    }

    /**
     * For the exchange screen: the two numbers go back unchanged, with the password, to
     * {@link ExchangeGoldActivity#commit(long, int, String)}.
     */
    public static PasswordDialog newInstance(long gemNum, int goldNum) {
        Bundle args = new Bundle();
        args.putLong(KEY_GEM_NUM, gemNum);
        args.putInt(KEY_GOLD_NUM, goldNum);
        PasswordDialog dialog = new PasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * For the exchange fragment: the two numbers go back unchanged, with the password, to
     * {@link ExchangeView#doExchange(long, int, String)}.
     */
    public static PasswordDialog newInstance(long gemNum, int goldNum, ExchangeView exchangeView) {
        PasswordDialog dialog = newInstance(gemNum, goldNum);
        dialog.exchangeView = exchangeView;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, PasswordDialog.class.getSimpleName());
    }

    public void show(FragmentManager manager, MessageCallback callback) {
        this.callback = callback;
        show(manager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_password, container, false);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        EditText passwordView = view.findViewById(R.id.et_password);
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH) {
                    onPasswordEntered(s.toString());
                }
            }
        });
        passwordView.requestFocus();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void onPasswordEntered(String password) {
        if (done) {
            return;
        }
        done = true;
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.showMessage(password);
        } else if (args != null && exchangeView != null) {
            exchangeView.doExchange(args.getLong(KEY_GEM_NUM), args.getInt(KEY_GOLD_NUM), password);
        } else if (args != null && activity instanceof ExchangeGoldActivity) {
            ((ExchangeGoldActivity) activity).commit(args.getLong(KEY_GEM_NUM), args.getInt(KEY_GOLD_NUM), password);
        } else {
            EventBus.getDefault().post(new GetPasswordEvent(password));
        }
    }

    /**
     * A {@link PassWordActivityDialog} lives only for this dialog and ends with it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof PassWordActivityDialog) {
            activity.finish();
        }
    }
}
