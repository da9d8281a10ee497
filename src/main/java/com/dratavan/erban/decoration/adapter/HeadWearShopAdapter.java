package com.dratavan.erban.decoration.adapter;

import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.databinding.MyHeadWearItemBinding;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

/**
 * The shop's headwear grid: each cell binds its HeadWearInfo (name, buy or renew) and shows its
 * picture and price, and the worn one its label; the selected cell (the first at the start) is
 * drawn selected.
 */
public class HeadWearShopAdapter extends BaseAdapter<HeadWearInfo> {
    private static final int STATUS_OWNED = 1;

    private int selectedPosition = 0;

    public HeadWearShopAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    @Override
    protected void convert(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        MyHeadWearItemBinding binding = helper.getBinding();
        binding.tvStatus.setVisibility(item.isUsed() ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadImage(mContext, item.getPic(), helper.getView(R.id.iv_car_cover));
        TextView price = helper.getView(R.id.tv_car_price);
        price.setText(priceText(item));
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition);
    }

    /**
     * What buying it now costs for its days: in D币 when it sells for gold, else in D豆.
     */
    private String priceText(HeadWearInfo item) {
        String price = item.isGoldSale() ? item.getRealPrice() + "D币" : item.getRealRadishPrice() + "D豆";
        return price + "/" + item.getDays() + "天";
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
     * After the headwear was bought or renewed: it is owned, with its days added to those left,
     * and its cell (the one of the same headwear) is redrawn.
     */
    public void updateItem(HeadWearInfo headWearInfo) {
        if (headWearInfo == null) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadwearId() == headWearInfo.getHeadwearId()) {
                int daysLeft = headWearInfo.getStatus() == STATUS_OWNED ? Math.max(headWearInfo.getExpireDays(), 0) : 0;
                headWearInfo.setExpireDays(daysLeft + headWearInfo.getDays());
                headWearInfo.setStatus(STATUS_OWNED);
                getData().set(i, headWearInfo);
                notifyItemChanged(i + getHeaderLayoutCount());
                return;
            }
        }
    }
}
