package com.dratavan.erban.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.dratavan.erban.R;

/**
 * Tells that the new phone is bound. Only its button closes it (back and outside taps don't), and
 * the button tells the {@link OnCloseListener}.
 */
public class BindSuccessDialog extends DialogFragment {

    public interface OnCloseListener {
        void close();
    }

    /**
     * Not kept in the arguments: after a recreation it is null and the button only closes.
     */
    private OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.bind_phone_success)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCloseListener != null) {
                            onCloseListener.close();
                        }
                    }
                })
                .create();
    }
}
