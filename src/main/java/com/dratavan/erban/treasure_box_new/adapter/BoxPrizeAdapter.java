/*
 * Shows prize-pool entries in list_item_price_pool rows. convert hands each item to bindPrize,
 * which sets the name, shows the platform value followed by " D币" and loads the prize image with
 * the default head drawable as the fallback.
 */
package com.dratavan.erban.treasure_box_new.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.treasure_box.bean.PrizeInfo;

/**
 * <p> 奖池奖品适配器 </p>
 */

public class BoxPrizeAdapter extends BaseQuickAdapter<PrizeInfo, BaseViewHolder> {

    public BoxPrizeAdapter() {
        super(R.layout.list_item_price_pool);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrizeInfo item) {
        bindPrize(helper, item);
    }

    protected void bindPrize(BaseViewHolder helper, PrizeInfo item) {
        helper.setText(R.id.tv_name, item.getPrizeName());
        // The suffix has a leading space, so a value of 50 shows as "50 D币".
        helper.setText(R.id.tv_platformValue, item.getPlatformValue() + " D币");
        ImageView imageView = helper.getView(R.id.iv_avatar);
        ImageLoader.loadImage(imageView.getContext(), item.getPrizeImgUrl(), imageView, R.drawable.default_user_head);

    }
}
