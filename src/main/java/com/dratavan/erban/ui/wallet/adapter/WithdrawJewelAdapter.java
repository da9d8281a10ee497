package com.dratavan.erban.ui.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

/**
 * The withdrawal products in the withdraw screen's grid: the money that arrives and the diamonds it
 * takes; the selected one is marked.
 */
public class WithdrawJewelAdapter extends BaseQuickAdapter<WithdrwaListInfo, BaseViewHolder> {

    public WithdrawJewelAdapter() {
        super(R.layout.list_item_withdraw_jewel);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrwaListInfo item) {
        helper.itemView.setSelected(item.isSelected);
        helper.setText(R.id.tv_withdraw_arrival, mContext.getString(R.string.bill_withdraw_money, NumberFormatUtil.format(item.getActualArrival())))
                .setText(R.id.tv_withdraw_jewel, mContext.getString(R.string.bill_withdraw_diamond, NumberFormatUtil.format(item.diamondNum)));
    }
}
