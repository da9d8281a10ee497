/*
 * Binds followed users (AttentionInfo) into attention_item_new rows and forwards taps to an
 * AttentionActionListener. The mode set by the host decides which action buttons are visible and
 * which listener method a tap on the row calls. renderItem sets each view it touches on every
 * bind, so recycled rows do not keep values from a previous item.
 */
package com.dratavan.erban.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

import java.util.List;

/**
 * <p> 关注列表
 */
public class AttentionListAdapter extends BaseQuickAdapter<AttentionInfo, BaseViewHolder> {

    /**
     * 0 by default. Mode 0 shows the find-him button when the user is in a room, and modes 1 and 2
     * show the send button; row taps are routed by the switch in renderItem.
     */
    private int mode = 0;
    private AttentionActionListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AttentionInfo attentionInfo) {
        // BaseQuickAdapter calls convert for each row it binds, and all of the binding is done in
        // renderItem.
        renderItem(baseViewHolder, attentionInfo);
    }

    public AttentionListAdapter(List<AttentionInfo> data) {
        super(R.layout.attention_item_new, data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setListener(AttentionActionListener listener) {
        this.listener = listener;
    }

    protected void renderItem(BaseViewHolder helper, AttentionInfo item) {
        // A null item leaves the row showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        TextView tv_sex = helper.getView(R.id.tv_sex);
        // Gender 1 leaves the label unselected and any other value selects it, so the selected
        // state picks the label's look; the text is the age.
        tv_sex.setSelected(item.getGender() != 1);
        tv_sex.setText(String.valueOf(item.getAge()));

        final ImageView ivUserOfficial = helper.getView(R.id.iv_user_official);

        // The official badge takes priority over the new-user badge; when neither applies the view
        // is hidden.
        if (item.isOfficial()) {
            ivUserOfficial.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, ivUserOfficial, R.mipmap.icon_type_sign_2);
        } else {
            if (item.isNewUser()) {
                ivUserOfficial.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, ivUserOfficial, R.mipmap.icon_type_sign_1);
            } else {
                ivUserOfficial.setVisibility(View.GONE);
            }
        }

        TextView tv_userName = helper.getView(R.id.tv_userName);
        // The name is the remark if it is non-empty, otherwise the nick, otherwise an empty
        // string.
        if (!TextUtils.isEmpty(item.getRermark())) {
            tv_userName.setText(item.getRermark());
        } else if (item.getNick() != null) {
            tv_userName.setText(item.getNick());
        } else {
            tv_userName.setText("");
        }

        final String userDesc = !TextUtils.isEmpty(item.getUserDesc()) ? item.getUserDesc() :
                helper.itemView.getContext().getResources().getString(R.string.msg_no_user_desc);
        helper.setText(R.id.tv_user_desc, userDesc);

        final LinearLayout linearLayout = helper.getView(R.id.ll_badge);
        AppCompatImageView appCompatImageView = helper.getView(R.id.iv_noble_level);
        // The noble badge is hidden first and shown only for a level above 0 with a non-empty
        // badge URL; level 0 or an empty URL leaves it hidden.
        linearLayout.setVisibility(View.GONE);
        if (item.getNobleUsers() != null && item.getNobleUsers().getLevel() > 0) {
            String url = NobleUtil.getBadgeByLevel(item.getNobleUsers().getLevel());
            if (!TextUtils.isEmpty(url)) {
                linearLayout.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(url, appCompatImageView);
            }
        }

        UserAvatarWithHeadDressView ivAvatar = helper.getView(R.id.noble_avatar_view);
        ivAvatar.loadAvatar(item.getAvatar());
        // Headwear is cleared before the optional load so a recycled row does not keep the
        // previous user's headwear.
        ivAvatar.clearHeadWear();
        if (item.getNobleUsers() != null) {
            ivAvatar.loadHeadWear(item.getNobleUsers().getHeadWear(), false);
        }

        boolean visibleSend = mode == 2 || mode == 1;

        // setGone with true shows the view: find-him appears only in mode 0 for a user who is in a
        // room, and send appears only in modes 1 and 2.
        helper.setGone(R.id.tv_find_him, item.getUserInRoom() != null && mode == 0)
                .setGone(R.id.tv_send, visibleSend)
                .setOnClickListener(R.id.tv_find_him, v -> {
                    if (listener != null) {
                        listener.onFindClick(item);
                    }
                })
                .setOnClickListener(R.id.tv_send, v -> {
                    if (listener != null) {
                        listener.onSendClick(item);
                    }
                })
                .setOnClickListener(R.id.rly, v -> {
                    if (null != listener) {
                        // Modes 0, 5 and 101 call onItemClick and modes 4 and 6 call onSendClick;
                        // any other mode, such as 1 or 2, does nothing on a row tap.
                        switch (mode) {
                            case 101:
                                listener.onItemClick(item);
                                break;
                            case 4:
                                listener.onSendClick(item);
                                break;
                            case 0:
                            case 5:
                                listener.onItemClick(item);
                                break;
                            case 6:
                                listener.onSendClick(item);
                                break;
                        }
                    }
                });
    }

    public interface AttentionActionListener {

        void onItemClick(AttentionInfo item);

        void onFindClick(AttentionInfo item);

        void onSendClick(AttentionInfo item);

    }
}
