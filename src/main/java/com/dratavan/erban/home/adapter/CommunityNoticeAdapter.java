/*
 * Binds each community notice into a list row: the sender's avatar, name and time, an optional
 * floor label, and a right-hand preview that is text, a voice icon or a picture. The notice's type
 * decides the preview. Its action type decides how the message line is built, and like and reward
 * notices get an inline icon. Clicks on the row and on the avatar go to the adapter's child click
 * listener.
 */
package com.dratavan.erban.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.SpanUtils;
import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_library.utils.DateUtils;

public class CommunityNoticeAdapter extends BaseQuickAdapter<CommunityNoticeInfo, BaseViewHolder> {

    public CommunityNoticeAdapter() {
        super(R.layout.item_community_notice_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityNoticeInfo item) {
        bindNotice(helper, item);
    }

    protected void bindNotice(BaseViewHolder helper, CommunityNoticeInfo item) {
        if (item == null) {
            return;
        }
        AvatarLoader.loadAvatar(helper.getView(R.id.civ_avatar_community_notice_list), item.getAvatar());
        helper.setText(R.id.tv_name_community_notice_list, item.getNick());
        helper.setText(R.id.tv_time_community_notice_list, DateUtils.formatTime(item.getPublishTime()));
        // The floor label shows the comment level followed by L, such as 3L for level 3, and is
        // hidden when the level is 0.
        helper.setText(R.id.tv_floor, item.getCommentLevel() + "L");
        helper.setGone(R.id.tv_floor, item.getCommentLevel() != 0);
        // Both previews are hidden first because rows are recycled and would otherwise keep the
        // previous item's visibility. Each one is shown again below only when this item needs it.
        helper.setGone(R.id.tv_right_content, false);
        helper.setGone(R.id.rriv_right_content, false);
        TextView tvContent = helper.getView(R.id.tv_content_community_notice_list);
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.tv_right_content, true)
                    .setText(R.id.tv_right_content, item.getContent());
        }
        DynamicMedia dynamicMedia = item.getDynamicRes();
        // Type 1 shows a fixed voice icon. Types 2 and 3 show the media image with 7 dp rounded
        // corners, but only when it has a URL. Any other type shows no image preview.
        switch (item.getType()) {
            case 1:
                helper.setGone(R.id.rriv_right_content, true);
                helper.getView(R.id.rriv_right_content).setBackgroundResource(R.drawable.icon_default_voice);
                break;
            case 2:
            case 3:
                if (dynamicMedia != null && !TextUtils.isEmpty(dynamicMedia.getResUrl())) {
                    helper.setGone(R.id.rriv_right_content, true);
                    ImageView imageView = helper.getView(R.id.rriv_right_content);
                    ImageLoader.loadRoundedImage(mContext, dynamicMedia.getResUrl(), imageView, R.drawable.default_avatar, UIUtil.dip2px(mContext, 7.0));
                }
                break;
        }
        switch (item.getActionType()) {
            case 1:
            case 2:
            case 4:
                helper.setText(R.id.tv_content_community_notice_list, item.getMessage() != null ? item.getMessage() : "");
                break;
            case 3:
                // For action type 3 the like icon goes right after the first 赞 in the message. For
                // example, A赞B has length 3 and splitAt 2, which gives A赞, then the icon, then B.
                // When 赞 is the last character, is absent, or the message has one character, the
                // icon goes in front of the whole message.
                if (!TextUtils.isEmpty(item.getMessage())) {
                    int length = item.getMessage().length();
                    if (length > 1 && item.getMessage().contains("赞")) {
                        int splitAt = item.getMessage().indexOf("赞") + 1;
                        if (length > splitAt) {
                            String content1 = item.getMessage().substring(0, splitAt);
                            String content2 = item.getMessage().substring(splitAt, length);
                            SpanUtils.with(tvContent).append(content1).appendImage(R.drawable.icon_msg_like).append(content2).create();
                        } else {
                            SpanUtils.with(tvContent).appendImage(R.drawable.icon_msg_like).append(item.getMessage()).create();
                        }
                    } else {
                        SpanUtils.with(tvContent).appendImage(R.drawable.icon_msg_like).append(item.getMessage()).create();
                    }
                } else {
                    helper.setText(R.id.tv_content_community_notice_list, "");
                }
                break;
            // Action type 5 puts the message, a flower icon and the formatted reward count on one
            // line; a null message becomes empty text.
            case 5:
                SpanUtils.with(tvContent).append(item.getMessage() != null ? item.getMessage() : "").appendImage(R.drawable.icon_msg_flower).append(mContext.getString(R.string.reward_num, item.getFlowerNum())).create();
                break;
        }
        helper.addOnClickListener(R.id.cl_community_notice_list);
        helper.addOnClickListener(R.id.civ_avatar_community_notice_list);
    }
}
