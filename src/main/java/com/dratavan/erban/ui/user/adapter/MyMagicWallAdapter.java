package com.dratavan.erban.ui.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;

/**
 * <p> 魔法墙 </p>
 * One cell per magic the user received: its picture, name and, with the magic-wall flag set, how
 * many times it was received.
 */
public class MyMagicWallAdapter extends BaseQuickAdapter<GiftWallInfo, BaseViewHolder> {

    private boolean magicWallFlag;

    public MyMagicWallAdapter() {
        super(R.layout.item_user_magic_wall);
    }

    /**
     * Whether the cells show the received count; set it before the data.
     */
    public void setMagicWallFlag(boolean magicWallFlag) {
        this.magicWallFlag = magicWallFlag;
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftWallInfo item) {
        ImageView imageView = helper.getView(R.id.iv_magic_wall_pic);
        ImageLoader.loadGift(mContext, item.getPicUrl(), imageView);
        helper.setText(R.id.tv_magic_wall_name, item.getGiftName())
                .setText(R.id.tv_magic_wall_num, String.valueOf(item.getReciveCount()))
                .setGone(R.id.tv_magic_wall_num, magicWallFlag);
    }
}
