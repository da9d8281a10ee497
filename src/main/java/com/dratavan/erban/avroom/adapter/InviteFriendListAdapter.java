/*
 * Renders a selectable friend list for invitations and caps the selection at 20. convert fills
 * each ChatHallFriendInfo row with its name, description, avatar, gender icon, badges and
 * checkbox. A tap on the row container runs toggleFriendSelection. That method counts the selected
 * items across the whole data list, flips the tapped item and its checkbox together, and posts a
 * FriendSelectEvent on the default EventBus. Selection state lives on the data items, so a rebind
 * restores each checkbox from item.isSelected().
 */
package com.dratavan.erban.avroom.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.bean.ChatHallFriendInfo;
import com.dratavan.erban.public_chat_hall.event.FriendSelectEvent;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.SingleToastUtil;

import org.greenrobot.eventbus.EventBus;

public class InviteFriendListAdapter extends BaseQuickAdapter {
    private Activity activity;

    public InviteFriendListAdapter(Activity activity) {
        super(R.layout.item_public_chat_hall_friend_list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convert(helper, (ChatHallFriendInfo) item);
    }

    protected void convert(final BaseViewHolder helper, final ChatHallFriendInfo item) {
        if (item == null) {
            return;
        }
        final UserInfo info = item.getUserInfo();
        CheckBox cbSelect = helper.getView(R.id.cb_friend);
        // The divider is hidden only on the last row: with 5 items, position 4 equals
        // getItemCount() - 1 and loses its line. A null description falls back to
        // msg_no_user_desc, while an empty one is shown as is.
        helper.setText(R.id.tv_userName, info.getNick())
                .setText(R.id.tv_user_desc, info.getUserDesc() != null ? info.getUserDesc() : helper.itemView.getContext().getResources().getString(R.string.msg_no_user_desc))
                .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1);

        NobleAvatarView avatar = helper.getView(R.id.noble_avatar_view);
        avatar.setSize(47,70,13);
        avatar.setData(info.getAvatar(),info.getNobleInfo());

        AppCompatImageView ivGender = helper.getView(R.id.iv_gender);
        // Gender 1 gets the male icon, and any other value, including 0, gets the female icon.
        if (info.getGender() == 1) {
            ivGender.setImageResource(R.drawable.ic_male);
        } else {
            ivGender.setImageResource(R.drawable.ic_female);
        }

        //贵族徽章
        AppCompatImageView ivNobleLv = helper.getView(R.id.iv_noble_level);
        // Visibility is set on every branch because rows are recycled. The badge is shown first
        // and hidden again when the noble level yields no badge URL.
        if (info.getNobleInfo() != null) {
            ivNobleLv.setVisibility(View.VISIBLE);
            String url = NobleUtil.getBadgeByLevel(info.getNobleInfo().getLevel());
            if (!TextUtils.isEmpty(url)) {
                NobleUtil.loadResource(url, ivNobleLv);
            } else {
                ivNobleLv.setVisibility(View.GONE);
            }
        } else {
            ivNobleLv.setVisibility(View.GONE);
        }

        //财富徽章
        AppCompatImageView ivUserLevelLv = helper.getView(R.id.iv_user_level);
        // The badge is reset to GONE before the check so a recycled row never keeps a badge from
        // an earlier user. The charm badge below follows the same pattern.
        ivUserLevelLv.setVisibility(View.GONE);
        if (info.getUserLevelVo() != null && !TextUtils.isEmpty(info.getUserLevelVo().getExperUrl())) {
            ivUserLevelLv.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(mContext, info.getUserLevelVo().getExperUrl(), ivUserLevelLv);
        }

        //魅力徽章
        AppCompatImageView ivCharmLevel = helper.getView(R.id.iv_charm_level);
        ivCharmLevel.setVisibility(View.GONE);
        if (info.getUserLevelVo() != null && !TextUtils.isEmpty(info.getUserLevelVo().getCharmUrl())) {
            ivCharmLevel.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(mContext, info.getUserLevelVo().getCharmUrl(), ivCharmLevel);
        }

        cbSelect.setChecked(item.isSelected());
        helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFriendSelection(cbSelect, item, info);
            }
        });
    }

    private void toggleFriendSelection(CheckBox checkBox, ChatHallFriendInfo item, UserInfo info) {
        // Deselecting is always allowed, but selecting is refused once 20 items are selected.
        // Example: with 20 selected, tapping an unselected friend shows the toast and changes
        // nothing, while tapping a selected one drops the count to 19. The count is rebuilt from
        // getData() on every tap.
        int checkedCount = 0;
        for (Object data : getData()) {
            ChatHallFriendInfo invite = (ChatHallFriendInfo) data;
            if (invite.isSelected()) {
                checkedCount++;
            }
        }
        //最多只能选择20个好友
        if (checkedCount == 20 && !item.isSelected()) {
            SingleToastUtil.showToast("最多只能选择20个好友哦");
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
        item.setSelected(!item.isSelected());
        // The event carries "0" when the item is now selected and "1" when it was just deselected,
        // plus the uid as a string and the nickname.
        String inviteOrSelect = "1"; //0表示选中，1表示取消选中
        if (item.isSelected()) {
            inviteOrSelect = "0";
        }
        EventBus.getDefault().post(new FriendSelectEvent()
                .setSelectType(inviteOrSelect)
                .setUid(String.valueOf(info.getUid()))
                .setNick(info.getNick()));
    }
}
