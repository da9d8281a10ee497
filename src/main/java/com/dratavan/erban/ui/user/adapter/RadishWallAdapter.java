package com.dratavan.erban.ui.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;

/**
 * <p> 萝卜礼物墙 </p>
 * One cell per radish gift the user received: its picture, name and how many were received.
 */
public class RadishWallAdapter extends BaseQuickAdapter<GiftWallInfo, BaseViewHolder> {

    public RadishWallAdapter() {
        super(R.layout.item_user_radish_wall);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftWallInfo item) {
        ImageView imageView = helper.getView(R.id.iv_radish_wall_pic);
        ImageLoader.loadGift(mContext, item.getPicUrl(), imageView);
        helper.setText(R.id.tv_radish_wall_name, item.getGiftName())
                .setText(R.id.tv_radish_wall_num, String.valueOf(item.getReciveCount()));
    }
}
