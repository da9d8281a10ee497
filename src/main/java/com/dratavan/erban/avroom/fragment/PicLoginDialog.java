/*
 * A non-cancelable dialog that checks typed text against an expected code. The input is passed
 * through EncryptUtil.encrypt and compared with resultCode from the arguments. A match calls
 * Listener.onConfirm, while a mismatch or an empty resultCode shows the error text. The dialog
 * sets AvRoomDataManager.isShowPwdDialog to true while resumed and clears it on dismiss or
 * destroy. The dialog never dismisses itself, so closing it is up to the listener.
 */
package com.dratavan.erban.avroom.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;

/**
 * <p>房间图片登录对话框 </>
 *
 */
public class PicLoginDialog extends DialogFragment implements View.OnClickListener {
    private EditText inputView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private TextView errorView;
    private View rootView;
    private String title;
    private String okLabel;
    private String cancelLabel;
    /**
     * Expected value that the encrypted input is compared with. If it is null or empty, no input
     * can be accepted.
     */
    private String resultCode;
    private Listener listener;

    public static PicLoginDialog newInstance(String title, String okLabel, String cancelLabel, String resultCode) {
        PicLoginDialog pictureVerifyDialog = new PicLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("okLabel", okLabel);
        bundle.putString("cancelLabel", cancelLabel);
        bundle.putString("resultCode", resultCode);
        pictureVerifyDialog.setArguments(bundle);
        return pictureVerifyDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, all texts stay null and resultCode is null, so confirm always shows
        // the error.
        if (arguments != null) {
            title = arguments.getString("title");
            okLabel = arguments.getString("okLabel");
            cancelLabel = arguments.getString("cancelLabel");
            resultCode = arguments.getString("resultCode");

        }
        // Back presses and outside taps can't close it; only the listener's reaction to the
        // buttons can.
        setCancelable(false);
    }


    @Override
    public void onDestroy() {
        // The flag is cleared in both onDestroy and onDismiss, so it is reset whichever of the two
        // runs.
        AvRoomDataManager.get().isShowPwdDialog = false;
        super.onDestroy();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AvRoomDataManager.get().isShowPwdDialog = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        // Set on each resume, so the flag is true again whenever the dialog returns to the
        // foreground.
        AvRoomDataManager.get().isShowPwdDialog = true;
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_pic_login_dialog, container);
        titleView = rootView.findViewById(R.id.pic_login_title);
        inputView = rootView.findViewById(R.id.pic_login_input);
        errorView = rootView.findViewById(R.id.pic_login_fail_msg);
        confirmView = rootView.findViewById(R.id.btn_confirm);
        cancelView = rootView.findViewById(R.id.btn_cancel);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus goes to the input so typing can start at once.
        inputView.requestFocus();
        titleView.setText(title);
        cancelView.setText(cancelLabel);
        confirmView.setText(okLabel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // Cancel only notifies the listener; without a listener nothing happens.
            if (listener != null) listener.onCancel();
        } else if (id == R.id.btn_confirm) {
            // The comparison is an exact, case-sensitive string match. Once shown, the error view
            // stays visible, even after a later correct entry.
            if (!TextUtils.isEmpty(resultCode)) {
                String confirmToMD5Str = EncryptUtil.encrypt(inputView.getText().toString());
                if (resultCode.equals(confirmToMD5Str)) {
                    if (listener != null) listener.onConfirm();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }else {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a correct code or to cancel.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
