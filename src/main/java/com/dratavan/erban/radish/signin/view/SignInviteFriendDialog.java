/*
 * Shows the inviter's nickname and id with two reward grids, one for a new-friend reward list and
 * one for the invite package's award list, and closes on a confirm tap. newInstance stores both
 * inputs as Serializable arguments. onCreateView binds the views and reads the arguments back,
 * then onViewCreated wires the confirm button before bindData fills the texts and grids.
 * Dismissing posts a YouthDialogEvent on the default EventBus.
 */
package com.dratavan.erban.radish.signin.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratavan.erban.R;
import com.dratavan.erban.radish.signin.adpter.InviteRewardAdapter;
import com.dratavan.erban.utils.ScreenUtils;
import com.dratavan.xchat_android_core.auth.event.YouthDialogEvent;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class SignInviteFriendDialog extends DialogFragment {

    private static final String KEY_DIALOG_INVITE_INFO = "key_dialog_Invite_info";
    private static final String KEY_DIALOG_NEW_FRIEND_INFO = "key_dialog_new_friend_info";

    @BindView(R.id.ry_new_friend)
    RecyclerView ryNewFriend;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.ry_invite)
    RecyclerView ryInvite;
    @BindView(R.id.img_confirm)
    ImageView imgConfirm;
    Unbinder unbinder;

    private InviteRewardAdapter newFriendAdapter;
    private InviteRewardAdapter inviteAdapter;

    private InvitePackageInfo inviteInfo;
    private List<ActivityPackAwardItemListInfo> newFriendList;

    /**
     * Kept only in memory, not in the arguments, so a fragment rebuilt from its arguments has no
     * listener and a confirm tap just dismisses.
     */
    private OnConfirmListener listener;

    public static SignInviteFriendDialog newInstance(OnConfirmListener listener
            , List<ActivityPackAwardItemListInfo> newFriendList, InvitePackageInfo info) {
        Bundle args = new Bundle();

        SignInviteFriendDialog fragment = new SignInviteFriendDialog();
        args.putSerializable(KEY_DIALOG_INVITE_INFO, info);
        // The cast requires the list object itself to be Serializable, such as an ArrayList;
        // otherwise it throws ClassCastException here.
        args.putSerializable(KEY_DIALOG_NEW_FRIEND_INFO, (Serializable) newFriendList);
        fragment.setArguments(args);
        if (listener != null) {
            fragment.setListener(listener);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;

            // Width is 75% of the screen width, e.g. 810px on a 1080px-wide screen.
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.75f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_invite_friend, container, false);
        // The title feature is removed here, before the fragment puts this view into the dialog,
        // because window features can't be requested once content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(null != getDialog().getWindow()) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The arguments are read after binding and before onViewCreated, so both fields are set
        // when bindData runs.
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            inviteInfo = (InvitePackageInfo) getArguments().getSerializable(KEY_DIALOG_INVITE_INFO);
            newFriendList = (List<ActivityPackAwardItemListInfo>) getArguments().getSerializable(KEY_DIALOG_NEW_FRIEND_INFO);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgConfirm = view.findViewById(R.id.img_confirm);
        // The listener runs before dismiss, so the callback sees the dialog still showing; the
        // dismissal then reaches onDismiss below.
        imgConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
        bindData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in onCreateView.
        unbinder.unbind();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private void bindData() {
        // The id line is set whenever the user object exists; the name line also needs a non-null
        // nick.
        if (inviteInfo != null && inviteInfo.getBasicUserVo() != null) {
            if (inviteInfo.getBasicUserVo().getNick() != null) {
                tvName.setText(getString(R.string.dialog_inviter, inviteInfo.getBasicUserVo().getNick()));
            }
            tvId.setText(getString(R.string.dialog_id, inviteInfo.getBasicUserVo().getErbanNo()));
        }

        // A list of one to three items gets that many columns so the items spread across the row,
        // e.g. two items give two columns. A null, empty or longer list uses three columns, so
        // five items wrap into two rows.
        if (newFriendList != null && newFriendList.size() > 0 && newFriendList.size() <= 3) {
            ryNewFriend.setLayoutManager(new GridLayoutManager(getContext(), newFriendList.size()));
        } else {
            ryNewFriend.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }

        if (inviteInfo.getActivityPackAwardItemList() != null && inviteInfo.getActivityPackAwardItemList().size() > 0
                && inviteInfo.getActivityPackAwardItemList().size() <= 3) {
            ryInvite.setLayoutManager(new GridLayoutManager(getContext(), inviteInfo.getActivityPackAwardItemList().size()));
        } else {
            ryInvite.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        // Each adapter receives its list in a different constructor position, with null in the
        // other.
        newFriendAdapter = new InviteRewardAdapter(getContext(), newFriendList, null);
        inviteAdapter = new InviteRewardAdapter(getContext(), null, inviteInfo.getActivityPackAwardItemList());

        ryNewFriend.setAdapter(newFriendAdapter);
        ryInvite.setAdapter(inviteAdapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal; it is the same event SignInDialog posts when it closes.
        EventBus.getDefault().post(new YouthDialogEvent());
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
