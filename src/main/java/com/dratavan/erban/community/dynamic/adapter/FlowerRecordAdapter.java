/*
 * Binds flower-gift records: an avatar with headwear, the nickname widget, the relative send time,
 * a user label icon, the gift picture and a plus-prefixed count. The caller supplies both the
 * context and the initial list at construction. Every row follows the same path through
 * bindFlowerRecord.
 */
package com.dratavan.erban.community.dynamic.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.community.widget.DynamicNickDetailWidget;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.community.bean.FlowerRecord;

import java.util.List;

public class FlowerRecordAdapter extends BaseQuickAdapter<FlowerRecord.DataBean, BaseViewHolder> {

    public FlowerRecordAdapter(Context context, @Nullable List<FlowerRecord.DataBean> data) {
        super(R.layout.item_flower_record, data);
        // Sets the base adapter's mContext, which bindFlowerRecord passes to ImageLoader.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, FlowerRecord.DataBean bean) {
        bindFlowerRecord(holder, bean);
    }

    protected void bindFlowerRecord(BaseViewHolder holder, FlowerRecord.DataBean item) {
        UserAvatarWithHeadDressView vAvatarView = holder.getView(R.id.avatar_head_wear);
        vAvatarView.loadAvatar(item.getAvatar());

        // 昵称
        DynamicNickDetailWidget userInfoLayout = holder.getView(R.id.widget_nick_detail);
        userInfoLayout.setFlowerRecord(item);
        // 送花时间
        String formatTime = TimeFormatter.formatRelative(item.getCreateTime());
        holder.setText(R.id.tv_time, formatTime);
        // 新人标志
        ImageView img = holder.getView(R.id.userlabel);
        // A defUser of 2 takes precedence over the new-user flag; a record matching neither shows
        // no label.
        if (item.getDefUser()==2) {
            img.setImageResource(R.mipmap.icon_type_sign_2);
            img.setVisibility(View.VISIBLE);
        } else if (item.isNewUser()){
            img.setImageResource(R.mipmap.icon_type_sign_1);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        // 图标
        ImageView ivGift = holder.getView(R.id.gift_pic);
        String imgUrl = item.getGiftPic();
        ImageLoader.loadImage(mContext, imgUrl, ivGift, R.drawable.icon_flower_record_title);

        // 数量
        holder.setText(R.id.gift_num, "+" + item.getFlowerNum());
    }
}
