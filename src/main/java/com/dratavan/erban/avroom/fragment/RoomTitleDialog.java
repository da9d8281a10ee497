package com.dratavan.erban.avroom.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

/**
 * The room's topic and its text, read-only, for users who may not edit them.
 */
public class RoomTitleDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    public static RoomTitleDialog newInstance(String title, String content) {
        RoomTitleDialog dialog = new RoomTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        String title = arguments.getString(KEY_TITLE);
        String content = arguments.getString(KEY_CONTENT);
        return new AlertDialog.Builder(getActivity())
                .setTitle(TextUtils.isEmpty(title) ? "房间话题" : title)
                .setMessage(TextUtils.isEmpty(content) ? "房主暂未设置话题内容" : content)
                .setPositiveButton("我知道了", null)
                .create();
    }
}
