/*
 * Shows a read-only dialog with the room's topic and its text. The dialog is built only through
 * newInstance(), and its OK button closes it.
 */
package com.dratavan.erban.avroom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * 房间话题: shows the room's topic and its text to a member who may not edit them.
 */
public class RoomTitleDialog extends AppCompatDialogFragment {

    /**
     * @param title the room's topic (roomDesc)
     * @param desc  the topic's text (introduction)
     */
    public static RoomTitleDialog newInstance(String title, String desc) {
        // The values go into the arguments so that they survive if the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        RoomTitleDialog dialog = new RoomTitleDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog window is created, so that it takes
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_room_title, container, false);
        Bundle arguments = getArguments();
        // Missing arguments leave both values null: the title then shows room_title_none, and the
        // text shows as empty.
        String title = arguments == null ? null : arguments.getString("title");
        String desc = arguments == null ? null : arguments.getString("desc");
        ((TextView) view.findViewById(R.id.tv_room_title)).setText(TextUtils.isEmpty(title)
                ? getString(R.string.room_title_none) : title);
        ((TextView) view.findViewById(R.id.tv_room_title_content)).setText(desc == null ? "" : desc);
        // Dismisses even after the state has been saved, where a plain dismiss would throw.
        view.findViewById(R.id.tv_room_title_ok).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
