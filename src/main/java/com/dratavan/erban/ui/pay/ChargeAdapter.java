package com.dratavan.erban.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;

/**
 * The charge products in the charge screen's grid: the gold of the product, its price and the
 * gold given on top; the selected one is marked. An item without a name is the blank filler the
 * screen appends and shows nothing.
 */
public class ChargeAdapter extends BaseQuickAdapter<ChargeBean, BaseViewHolder> {

    public ChargeAdapter() {
        super(R.layout.list_item_charge);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeBean item) {
        boolean blank = TextUtils.isEmpty(item.getProdName());
        helper.itemView.setVisibility(blank ? View.INVISIBLE : View.VISIBLE);
        helper.itemView.setSelected(item.isSelected);
        helper.setText(R.id.tv_charge_prod_name, item.getProdName())
                .setText(R.id.tv_charge_money, mContext.getString(R.string.charge_item_money, item.getMoney()))
                .setText(R.id.tv_charge_gift, mContext.getString(R.string.charge_item_gift, item.getGiftGoldNum()))
                .setGone(R.id.tv_charge_gift, item.getGiftGoldNum() > 0);
    }
}
