/*
 * Shows a bottom dialog that counts the open voice parties of one world and offers to open a new
 * one. onCreateView inflates the view, wires the open and cancel buttons, and starts one request
 * for up to PAGE_SIZE rooms of the world. The request's result sets the count text and is passed
 * to the listener. onStart sizes the window, and onDestroyView disposes the request so its
 * callback stops with the view.
 */
package com.dratavan.erban.miniworld.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import io.reactivex.disposables.Disposable;

/**
 * 语音派对: the bottom dialog of a world's group chat. It shows how many voice parties are open in
 * the world (and tells the listener) and lets the user open one of their own.
 */
public class AudioPartyDialog extends DialogFragment {
    /**
     * Argument keys that newInstance writes into the Bundle.
     */
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_WORLD_ID = "worldId";
    /**
     * Only the first page of this size is counted, so the number shown is at most 50.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * The chat screen: openAudioParty when the user asks to open a party, countInParty with the
     * number of parties open in the world.
     */
    public interface AudioPartyDialogListener {
        void openAudioParty();

        void countInParty(int count);
    }

    private AudioPartyDialogListener listener;
    private Disposable disposable;
    private TextView tvCount;

    /**
     * @param uid     the owner of the world's group chat
     * @param worldId the world whose parties are shown
     */
    public static AudioPartyDialog newInstance(long uid, long worldId) {
        AudioPartyDialog dialog = new AudioPartyDialog();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putLong(EXTRA_WORLD_ID, worldId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(AudioPartyDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_audio_party, container, false);
        tvCount = view.findViewById(R.id.tv_audio_party_count);
        view.findViewById(R.id.tv_open_audio_party).setOnClickListener(v -> {
            // The dialog closes before the listener runs; dismissAllowingStateLoss does not throw
            // if the state was already saved.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.openAudioParty();
            }
        });
        view.findViewById(R.id.tv_audio_party_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        loadParties();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Full width, wrapped height and bottom gravity make the dialog sit along the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @SuppressLint("CheckResult")
    private void loadParties() {
        // Missing arguments fall back to world 0.
        long worldId = getArguments() == null ? 0 : getArguments().getLong(EXTRA_WORLD_ID);
        disposable = MiniWorldModel.getInstance().worldRoomList(worldId, 1, PAGE_SIZE)
                .compose(RxHelper.handleSchAndExce())
                .subscribe((rooms, throwable) -> {
                    // Errors and null responses are dropped: the count text keeps its layout value
                    // and the listener is not called.
                    if (throwable != null || rooms == null) {
                        return;
                    }
                    // A null room list counts as 0, which is still shown and reported.
                    int count = rooms.getWorldRoomVoList() == null ? 0 : rooms.getWorldRoomVoList().size();
                    if (tvCount != null) {
                        tvCount.setText(getString(R.string.mini_world_party_count, count));
                    }
                    if (listener != null) {
                        listener.countInParty(count);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ends the request with the view, so a late result does not reach a
        // dismissed dialog.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
