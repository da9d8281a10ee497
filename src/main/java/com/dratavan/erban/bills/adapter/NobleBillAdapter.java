/*
 * Binds the noble bill list, mixing day headers and bill rows in one BillItemEntity list. The
 * constructor maps each type to its layout, and convert shows either the header's day text or the
 * bill's action and nobility name, its gold and its time of day.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The noble bills: a header row for each day, and under it a row for each noble bill of that day
 * (what was done with which nobility, the gold, the time of day).
 */
public class NobleBillAdapter extends BaseMultiItemQuickAdapter<BillItemEntity, BaseViewHolder> {

    public NobleBillAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(BillItemEntity.ITEM_DATE, R.layout.list_item_bill_date);
        addItemType(BillItemEntity.ITEM_NORMAL, R.layout.list_item_noble_bill);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItemEntity item) {
        if (item.getItemType() == BillItemEntity.ITEM_DATE) {
            helper.setText(R.id.tv_date, item.time);
            return;
        }
        NobleBillListInfo.NobleBillInfo info = item.nobleBillInfo;
        // A normal row without noble info is left as it is.
        if (info == null) {
            return;
        }
        // Null parts become empty so the joined title never contains "null"; with a null type and
        // the name "X", the title is "X".
        String objType = info.getObjType() == null ? "" : info.getObjType();
        String nobleName = info.getNobleName() == null ? "" : info.getNobleName();
        helper.setText(R.id.tv_noble_name, objType + nobleName)
                .setText(R.id.tv_noble_gold, mContext.getString(R.string.bill_noble_gold, NumberFormatUtil.format(info.getGoldNum())))
                .setText(R.id.tv_noble_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(info.getRecordTime())));
    }
}
