/*
 * Binds the gift-income bill list, in which day headers and gift rows come from one list of
 * BillItemEntity. The constructor gives each item type its layout, and convert branches on the
 * type: a header shows its day text, and a gift row shows the sender, the gift and count, the
 * diamonds, the time and the avatar.
 */
package com.dratavan.erban.bills.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The gift-income bills: a header row for each day, and under it a row for each gift received that
 * day (the sender, the gift and its count, the diamonds it brought, the time of day).
 */
public class GiftIncomeAdapter extends BaseMultiItemQuickAdapter<BillItemEntity, BaseViewHolder> {

    public GiftIncomeAdapter(List<BillItemEntity> data) {
        super(data);
        // Each item type in the list needs a layout registered here; these two cover headers and
        // gift rows.
        addItemType(BillItemEntity.ITEM_DATE, R.layout.list_item_bill_date);
        addItemType(BillItemEntity.ITEM_NORMAL, R.layout.list_item_gift_income_bill);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItemEntity item) {
        if (item.getItemType() == BillItemEntity.ITEM_DATE) {
            // For a header, item.time is the day text that heads the rows below it.
            helper.setText(R.id.tv_date, item.time);
            return;
        }
        IncomeInfo info = item.mGiftInComeInfo;
        // A normal row without income info is left as it is.
        if (info == null) {
            return;
        }
        // A null gift name shows as empty text instead of "null".
        helper.setText(R.id.tv_nick, info.getNick())
                .setText(R.id.tv_gift_name, mContext.getString(R.string.bill_gift_income_gift,
                        info.getGiftName() == null ? "" : info.getGiftName(), info.getGiftNum()))
                .setText(R.id.tv_diamond_num, mContext.getString(R.string.bill_gift_income_diamond,
                        NumberFormatUtil.format(info.getDiamondNum())))
                .setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(info.getRecordTime())));
        // The default head shows while the avatar loads or when it fails.
        ImageLoadUtils.loadAvatar(mContext, info.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar), R.drawable.default_user_head);
    }
}
