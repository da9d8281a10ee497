/*
 * Binds community notices into a compact row layout: a rounded image of the sender's avatar, the
 * name, an optional floor label, the time, an optional right-hand text and the plain message.
 * Clicks on the row and on the image go to the adapter's child click listener.
 */
package com.dratavan.erban.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_library.utils.DateUtils;

public class CommunityNoticeAdapter1 extends BaseQuickAdapter<CommunityNoticeInfo, BaseViewHolder> {

    public CommunityNoticeAdapter1() {
        super(R.layout.item_community_notice_list1);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityNoticeInfo item) {
        bindCompactNotice(helper, item);
    }

    protected void bindCompactNotice(BaseViewHolder helper, CommunityNoticeInfo item) {
        if (item == null) {
            return;
        }
        ImageView avatarView = helper.getView(R.id.rriv_right_content);

        ImageLoader.loadRoundedImage(mContext, item.getAvatar(), avatarView, R.drawable.default_avatar, UIUtil.dip2px(mContext, 8.0));
        helper.setText(R.id.tv_name_community_notice_list, item.getNick());
        // Shows the level followed by L, such as 2L, and is hidden when the level is 0.
        helper.setText(R.id.tv_floor, item.getCommentLevel() + "L");
        helper.setGone(R.id.tv_floor, item.getCommentLevel() != 0);
        helper.setText(R.id.tv_date_time, DateUtils.formatTime(item.getPublishTime()));
        // Hidden first so a recycled row does not keep the previous item's text visible; it is
        // shown again only when this notice has content.
        helper.setGone(R.id.tv_right_content, false);
        TextView tvContent = helper.getView(R.id.tv_content_community_notice_list);
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.tv_right_content, true)
                    .setText(R.id.tv_right_content, item.getContent());
        }
        tvContent.setText(item.getMessage());
        helper.addOnClickListener(R.id.cl_community_notice_list);
        helper.addOnClickListener(R.id.rriv_right_content);
    }
}
