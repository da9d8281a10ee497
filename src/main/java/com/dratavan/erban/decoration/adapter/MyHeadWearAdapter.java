/*
 * Shows one's own headwear in a grid. convert binds each HeadWearInfo, then sets the worn label,
 * shows tvNoSeal when the headwear is not enabled, loads the picture and writes a days-left or
 * expired text. It draws the cell selected when its data position equals selectedPosition.
 * setSelectedPosition redraws the old and the new cell, and updateItem replaces the entry with the
 * same headwear id after a renewal and redraws it.
 */
package com.dratavan.erban.decoration.adapter;

import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.databinding.MyHeadWearItemBinding;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

/**
 * 我的头饰：每格绑定它的 HeadWearInfo，显示图片、剩余天数（过期、下架另注），佩戴中的标出；
 * 选中的格子（开始是第一个）画成选中。
 */
public class MyHeadWearAdapter extends BaseAdapter<HeadWearInfo> {
    private static final int STATUS_OWNED = 1;
    private static final int STATUS_EXPIRED = 2;

    private int selectedPosition = 0;

    public MyHeadWearAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    @Override
    protected void convert(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        MyHeadWearItemBinding binding = helper.getBinding();
        binding.tvStatus.setVisibility(item.isUsed() ? View.VISIBLE : View.GONE);
        binding.tvNoSeal.setVisibility(item.isEnableStatus() ? View.GONE : View.VISIBLE);
        ImageLoadUtils.loadImage(mContext, item.getPic(), helper.getView(R.id.iv_car_cover));
        // Status 2 shows 已过期, and every other status shows the days left; e.g. 5 days gives 剩余5天.
        binding.tvCarPrice.setText(item.getStatus() == STATUS_EXPIRED ? "已过期" : "剩余" + item.getExpireDays() + "天");
        // Layout positions count header rows, so the header count is subtracted before comparing
        // with the data index; with one header, layout position 3 matches selectedPosition 2.
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition);
    }

    /**
     * Selects the cell and redraws the old and the new selection.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old + getHeaderLayoutCount());
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * After the headwear was renewed: it is owned, with its days added to those left, and its cell
     * (the one of the same headwear) is redrawn.
     */
    public void updateItem(HeadWearInfo headWearInfo) {
        if (headWearInfo == null) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadwearId() == headWearInfo.getHeadwearId()) {
                // Days already left count only while owned, and never below zero; e.g. owned with
                // 3 left and 30 bought gives 33, while expired with 30 bought gives 30.
                int daysLeft = headWearInfo.getStatus() == STATUS_OWNED ? Math.max(headWearInfo.getExpireDays(), 0) : 0;
                headWearInfo.setExpireDays(daysLeft + headWearInfo.getDays());
                headWearInfo.setStatus(STATUS_OWNED);
                // The passed object replaces the list entry, so later reads of the list see its
                // new days and status.
                getData().set(i, headWearInfo);
                notifyItemChanged(i + getHeaderLayoutCount());
                return;
            }
        }
    }
}
