/*
 * Shows prize-win records in list_item_hitball_record rows. convert hands each item to bindRecord,
 * which sets the prize name, the prize value with a "D币" suffix and the date text, then loads the
 * prize image with the default head drawable as the fallback.
 */
package com.dratavan.erban.treasure_box_new.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.treasure_box.bean.PrizeInfo;

/**
 * <p> 获奖记录适配器 </p>
 */

public class HitballRecordAdapter extends BaseQuickAdapter<PrizeInfo, BaseViewHolder> {

    public HitballRecordAdapter() {
        super(R.layout.list_item_hitball_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrizeInfo item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder helper, PrizeInfo item) {
        helper.setText(R.id.tv_name, item.getPrizeName());
        // This row uses getPrizeValue rather than the platform value shown in the pool list, and
        // adds the suffix with no space, so 50 shows as "50D币".
        helper.setText(R.id.tv_platformValue, item.getPrizeValue() + "D币");
        helper.setText(R.id.tv_date, item.getDate());
        ImageView imageView = helper.getView(R.id.iv_avatar);
        ImageLoader.loadImage(imageView.getContext(), item.getPrizeImgUrl(), imageView, R.drawable.default_user_head);
    }

}
