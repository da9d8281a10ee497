package com.dratavan.erban.decoration.adapter;

import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

/**
 * The cars' grid, of the shop and of one's own cars: each cell binds its CarInfo, and the selected
 * cell (the first at the start) is drawn selected.
 */
public class CarShopAdapter extends BaseAdapter<CarInfo> {
    private static final int STATUS_OWNED = 3;

    private int selectIndex = 0;

    public CarShopAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    @Override
    protected void convert(BindingViewHolder helper, CarInfo item) {
        super.convert(helper, item);
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectIndex);
    }

    /**
     * The caller redraws the list.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * The same selection as {@link #setSelectIndex(int)}, as one's own cars name it.
     */
    public void setSelectedPosition(int position) {
        setSelectIndex(position);
    }

    public int getSelectedPosition() {
        return getSelectIndex();
    }

    /**
     * After the car was bought or renewed: it is owned, with its days added to those left, and
     * its cell (the one of the same car) is redrawn.
     */
    public void updateItem(CarInfo carInfo) {
        if (carInfo == null) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getCarId() == carInfo.getCarId()) {
                int daysLeft = carInfo.getStatus() == STATUS_OWNED ? Math.max(carInfo.getRemainingDay(), 0) : 0;
                carInfo.setRemainingDay(daysLeft + carInfo.getDays());
                carInfo.setStatus(STATUS_OWNED);
                getData().set(i, carInfo);
                notifyItemChanged(i + getHeaderLayoutCount());
                return;
            }
        }
    }
}
