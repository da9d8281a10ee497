/*
 * A DialogFragment with two options, each reporting a fixed index to the listener and then closing
 * the dialog. The listener is a plain field set through setOnBoxSelectListener, so a fragment
 * recreated by the system starts with none until the host sets it again.
 */
package com.dratavan.erban.treasure_box.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;

/**
 * Lets the user pick a box: the treasure box (0) or the honour box (1); the pick goes to the
 * listener and the dialog closes.
 */
public class TreasureBoxDialog extends DialogFragment {

    public interface OnBoxSelectListener {
        void onBoxSelect(int position);
    }

    private OnBoxSelectListener onBoxSelectListener;

    public void setOnBoxSelectListener(OnBoxSelectListener onBoxSelectListener) {
        this.onBoxSelectListener = onBoxSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_treasure_box, container, false);
        view.findViewById(R.id.tv_box_normal).setOnClickListener(v -> select(0));
        view.findViewById(R.id.tv_box_honour).setOnClickListener(v -> select(1));
        return view;
    }

    private void select(int position) {
        // With no listener set, a click still closes the dialog without reporting anything.
        if (onBoxSelectListener != null) {
            onBoxSelectListener.onBoxSelect(position);
        }
        // Unlike a plain dismiss, this does not throw when the host has already saved its state.
        dismissAllowingStateLoss();
    }
}
