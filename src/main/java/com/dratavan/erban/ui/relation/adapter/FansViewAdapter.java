/*
 * Binds fans (FansInfo) into fans_list_item_new rows and reports taps to a FansActionListener. The
 * mode decides what a tap on the row calls and whether the follow button is shown. The button's
 * label and colour come from IMFriendModel's friend check, which is run again each time a row is
 * bound.
 */
package com.dratavan.erban.ui.relation.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.FansInfo;

import java.util.List;

public class FansViewAdapter extends BaseQuickAdapter<FansInfo, BaseViewHolder> {

    /**
     * Mode 0 shows the follow button; modes 0 and 5 send row taps to onItemClick, modes 4 and 6 to
     * onSelectClick, and other modes ignore them.
     */
    private int mode = 0;
    private FansActionListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FansInfo attentionInfo) {
        renderItem(baseViewHolder, attentionInfo);
    }

    public FansViewAdapter(List<FansInfo> data) {
        super(R.layout.fans_list_item_new, data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setListener(FansActionListener listener) {
        this.listener = listener;
    }

    protected void renderItem(BaseViewHolder helper, FansInfo item) {
        if (item == null) {
            return;
        }
        TextView tv_userName = helper.getView(R.id.tv_userName);
        if (!TextUtils.isEmpty(item.getRermark())) {
            tv_userName.setText(item.getRermark());
        } else if (item.getNick() != null) {
            tv_userName.setText(item.getNick());
        } else {
            tv_userName.setText("");
        }

        final String userDesc = !TextUtils.isEmpty(item.getUserDesc()) ? item.getUserDesc() :
                helper.itemView.getContext().getResources().getString(R.string.msg_no_user_desc);
        helper.setText(R.id.tv_user_desc, userDesc)
                .setOnClickListener(R.id.rly, view ->
                {
                    if (null != listener) {
                        switch (mode) {
                            case 4:
                                listener.onSelectClick(item);
                                break;
                            case 0:
                            case 5:
                                listener.onItemClick(item);
                                break;
                            case 6:
                                listener.onSelectClick(item);
                                break;
                        }
                    }
                })
                .setOnClickListener(R.id.attention_img, view -> {
                    if (null != listener) {
                        listener.onAttentionClick(item);
                    }
                });

        TextView attentionImg = (TextView) helper.getView(R.id.attention_img);
        // mutate() gives this row's background its own drawable state, so recolouring it does not
        // change other views that share the same drawable; the cast assumes the background is a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) attentionImg.getBackground().mutate();
        // setVisible(false) makes the button invisible rather than gone, so it still takes up its
        // space in modes other than 0.
        if (mode == 0)
            helper.setVisible(R.id.attention_img, true);
        else
            helper.setVisible(R.id.attention_img, false);
        // Mutual friends get one label on grey, others get the other label on the app colour; a
        // row changes only when it is bound again.
        if (IMFriendModel.get().isMyFriend(String.valueOf(item.getUid()))) {
            attentionImg.setText("互相关注");
            drawable.setColor(mContext.getResources().getColor(R.color.color_CCCCCC));
        } else {
            attentionImg.setText("+关注");
            drawable.setColor(mContext.getResources().getColor(R.color.appColor));
        }

        TextView tv_sex = helper.getView(R.id.tv_gender);
        tv_sex.setSelected(item.getGender() != 1);
        tv_sex.setText(String.valueOf(item.getAge()));

        // Here setGone with true shows the badge view; official takes priority over new user.
        if (item.isOfficial()) {
            helper.setGone(R.id.iv_user_official, true);
            AppCompatImageView userOffical = helper.getView(R.id.iv_user_official);
            ImageLoader.loadImage(mContext, userOffical, R.mipmap.icon_type_sign_2);
        } else {
            if (item.isNewUser()) {
                helper.setGone(R.id.iv_user_official, true);
                AppCompatImageView userOffical = helper.getView(R.id.iv_user_official);
                ImageLoader.loadImage(mContext, userOffical, R.mipmap.icon_type_sign_1);
            } else {
                helper.setGone(R.id.iv_user_official, false);
            }
        }

        UserAvatarWithHeadDressView ivAvatar = helper.getView(R.id.noble_avatar_view);
        // default_user_head is passed as the fallback image for the avatar.
        ivAvatar.loadAvatarWithFallback(item.getAvatar(), R.drawable.default_user_head);
        ivAvatar.clearHeadWear();
        if (item.getNobleUsers() != null) {
            ivAvatar.loadHeadWear(item.getNobleUsers().getHeadWear(), false);
        }
        LinearLayout linearLayout = helper.getView(R.id.ll_badge);
        AppCompatImageView appCompatImageView = helper.getView(R.id.iv_noble_level);
        // Hidden first and shown only for a noble level above 0 with a non-empty badge URL, since
        // rows are reused.
        linearLayout.setVisibility(View.GONE);
        if (item.getNobleUsers() != null && item.getNobleUsers().getLevel() > 0) {
            String url = NobleUtil.getBadgeByLevel(item.getNobleUsers().getLevel());
            if (!TextUtils.isEmpty(url)) {
                linearLayout.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(url, appCompatImageView);
            }
        }
    }

    public interface FansActionListener {

        void onItemClick(FansInfo item);

        void onAttentionClick(FansInfo item);

        void onSelectClick(FansInfo item);
    }
}
