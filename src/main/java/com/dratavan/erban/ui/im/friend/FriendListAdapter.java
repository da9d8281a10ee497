/*
 * Binds UserInfo rows of a friend list and decides what taps do from one mode value, itemType.
 * Each bind fills the name, description, avatar, gender and age, official mark, and noble, user
 * and charm level badges, then wires the avatar, the row and a send button. Depending on the mode,
 * a tap opens the profile, opens a chat, or is passed to an OnFriendClickListener supplied by the
 * host.
 */
package com.dratavan.erban.ui.im.friend;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.tutu.room_chat.activity.NimRoomP2PMessageActivity;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * 好友列表
 */
public class FriendListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Receives row taps in modes 4 and 6 and send-button taps in modes 1 and 2; when null, those
     * taps do nothing.
     */
    private OnFriendClickListener listener;
    /**
     * Mode set by the host, 0 by default; the click handlers read it when tapped, so a change
     * after binding affects later taps.
     */
    private int itemType = 0;
    private Activity activity;

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        bindFriend(helper, item);
    }

    public FriendListAdapter(Activity activity) {
        super(R.layout.list_item_friend_new);
        this.activity = activity;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOnFriendClickListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    protected void bindFriend(BaseViewHolder holder, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        //昵称
        TextView tvName = holder.getView(R.id.tv_userName);
        // The display name prefers the remark, then the nickname, and falls back to an empty
        // string so a recycled row never keeps an earlier name.
        if (!TextUtils.isEmpty(userInfo.getRermark())) {
            tvName.setText(userInfo.getRermark());
        } else {
            if (userInfo.getNick() != null) {
                tvName.setText(userInfo.getNick());
            } else {
                tvName.setText("");
            }
        }
        //描述
        holder.setText(R.id.tv_user_desc, userInfo.getUserDesc() != null ? userInfo.getUserDesc() : holder.itemView.getContext().getResources().getString(R.string.msg_no_user_desc));

        //头像
        NobleAvatarView nobleAvatarView = (NobleAvatarView) holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setSize(55, 75, 15);
        nobleAvatarView.setData(userInfo.getAvatar(), userInfo.getNobleInfo());
        // The avatar opens the user's profile only in mode 0; in other modes the listener is set
        // but does nothing.
        nobleAvatarView.setOnClickListener(v -> {
            if (itemType == 0) {
                UserInfoActivity.Launcher.start(activity, userInfo.getUid());
            }
        });
        //性别与年龄
        TextView tvSex = holder.getView(R.id.iv_gender);
        // The selected state drives the gender look: any gender value other than 1, including 0,
        // sets it.
        tvSex.setSelected(userInfo.getGender() != 1);


        tvSex.setText(userInfo.getAge() + "");


        holder.getView(R.id.iv_user_official).setVisibility(userInfo.isOfficial() ? View.VISIBLE : View.GONE);

        AppCompatImageView nobleLevel = (AppCompatImageView) holder.getView(R.id.iv_noble_level);
        // The noble badge is shown only when the user has noble info and NobleUtil returns a
        // non-empty badge URL for that level; every other case hides it.
        if (userInfo.getNobleInfo() != null) {
            nobleLevel.setVisibility(View.VISIBLE);
            String url = NobleUtil.getBadgeByLevel(userInfo.getNobleInfo().getLevel());
            if (!TextUtils.isEmpty(url)) {
                NobleUtil.loadResource(url, nobleLevel);
            } else {
                nobleLevel.setVisibility(View.GONE);
            }
        } else {
            nobleLevel.setVisibility(View.GONE);
        }

        AppCompatImageView userlevel = (AppCompatImageView) holder.getView(R.id.iv_user_level);
        // Hidden first because rows are recycled; it is shown again only when the level data
        // carries an experience URL.
        userlevel.setVisibility(View.GONE);
        if (userInfo.getUserLevelVo() != null && !TextUtils.isEmpty(userInfo.getUserLevelVo().getExperUrl())) {
            userlevel.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, userInfo.getUserLevelVo().getExperUrl(), userlevel);
        }

        AppCompatImageView charmLevel = (AppCompatImageView) holder.getView(R.id.iv_charm_level);
        // Same reset-then-show pattern as the user level, keyed on the charm URL.
        charmLevel.setVisibility(View.GONE);
        if (userInfo.getUserLevelVo() != null && !TextUtils.isEmpty(userInfo.getUserLevelVo().getCharmUrl())) {
            charmLevel.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, userInfo.getUserLevelVo().getCharmUrl(), charmLevel);
        }

        //item点击
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps: modes 4 and 6 go to the listener, 5 opens the room P2P chat, and 0
                // opens the normal P2P chat, both with the uid as the account string; other modes
                // ignore the tap.
                switch (itemType) {
                    case 4:
                    case 6:
                        if (listener != null) listener.onFriendClick(userInfo);
                        break;
                    case 5://跳转到聊天页面
                        NimRoomP2PMessageActivity.start(activity, String.valueOf(userInfo.getUid()));
                        break;
                    case 0:
                        String account = String.valueOf(userInfo.getUid());
                        NimP2PMessageActivity.start(activity, account);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only modes 1 and 2 show the send button, whose tap passes this row's user to the
        // listener.
        switch (itemType) {
            case 1:
            case 2:
                holder.getView(R.id.tv_send).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onFriendClick(userInfo);
                    }
                });
                break;
            case 0:
            default:
                break;
        }
    }

    public interface OnFriendClickListener {

        void onFriendClick(UserInfo userInfo);
    }

}
