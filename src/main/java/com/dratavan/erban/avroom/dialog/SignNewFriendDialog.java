/*
 * Shows a centered dialog three quarters of the screen wide, with the current user's name
 * highlighted inside the new_friend_join text and the ActivityPackAwardItemListInfo entries in a
 * grid through InviteRewardAdapter. newInstance stores the list in the arguments and attaches the
 * listener. onCreateView reads the list back, and onViewCreated finds the views, wires the confirm
 * button and fills the content in bindContent. Confirm calls the listener and then dismisses, and
 * every dismissal posts a YouthDialogEvent on the default EventBus.
 */
package com.dratavan.erban.avroom.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.dratavan.erban.R;
import com.dratavan.erban.radish.signin.adpter.InviteRewardAdapter;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.YouthDialogEvent;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignNewFriendDialog extends DialogFragment {

    private TextView nameView;
    private ImageView confirmButton;
    private RecyclerView friendList;
    private InviteRewardAdapter adapter;
    /**
     * Kept only as an instance field, not in the arguments, so a fragment that the system
     * recreates has no listener and confirm only dismisses.
     */
    private SignNewFriendListener listener;
    private List<ActivityPackAwardItemListInfo> friends;

    public static SignNewFriendDialog newInstance(SignNewFriendListener listener, List<ActivityPackAwardItemListInfo> list) {
        Bundle bundle = new Bundle();
        SignNewFriendDialog dialog = new SignNewFriendDialog();
        // The cast requires a Serializable List such as ArrayList, or a ClassCastException is
        // thrown here; a null list is stored as null.
        bundle.putSerializable("key_dialog_info", (Serializable) list);
        dialog.setArguments(bundle);
        if (listener != null) {
            dialog.setListener(listener);
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // For example, a screen 1080px wide gives a dialog 810px wide; the height wraps the
            // content.
            params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.75f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_new_friend, container, false);
        // Removes the title area and makes the window background transparent, so only the layout's
        // own drawing shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (getArguments() != null) {
            // friends stays null when there are no arguments; bindContent then uses three columns
            // and passes null to the adapter.
            friends = (List<ActivityPackAwardItemListInfo>) getArguments().getSerializable("key_dialog_info");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.img_confirm);
        nameView = view.findViewById(R.id.tv_name);
        friendList = view.findViewById(R.id.ry_view);
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
        bindContent();
    }

    public void setListener(SignNewFriendListener listener) {
        this.listener = listener;
    }

    private void bindContent() {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(String.valueOf(AuthModel.get().getCurrentUid()));
        if (userInfo != null && userInfo.getName() != null) {
            String name = userInfo.getName();
            // Names longer than 7 chars are cut to 7, or to 6 when char 6 is a high surrogate so
            // that a surrogate pair is not split, and then get "..."; for example "Alexandrina"
            // becomes "Alexand...".
            if (userInfo.getName().length() > 7) {
                name = userInfo.getName().substring(0, Character.isHighSurrogate(name.charAt(6)) ? 6 : 7) + "...";
            }
            String text = getString(R.string.new_friend_join, name);
            SpannableString spannableString = new SpannableString(text);
            // indexOf finds where the name landed in the formatted string, and the span colors
            // exactly that range with color_E63C2D.
            int index = text.indexOf(name);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_E63C2D)), index, index + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameView.setText(spannableString);
        }

        // One column per item for 1 to 3 items, so 2 items give 2 columns; a null list, an empty
        // list or more than 3 items use 3 columns.
        if (friends != null && friends.size() <= 3 && friends.size() > 0) {
            friendList.setLayoutManager(new GridLayoutManager(getContext(), friends.size()));
        } else {
            friendList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        adapter = new InviteRewardAdapter(getContext(), friends, null);
        friendList.setAdapter(adapter);
    }

    public interface SignNewFriendListener {
        void onConfirm();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether it comes from confirm or from closing the dialog
        // another way.
        EventBus.getDefault().post(new YouthDialogEvent());
    }
}
