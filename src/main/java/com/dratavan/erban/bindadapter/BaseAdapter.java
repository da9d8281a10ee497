package com.dratavan.erban.bindadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A list adapter over a data-binding item layout: each row's binding gets its item as the
 * variable brId.
 */
public class BaseAdapter<T> extends BaseQuickAdapter<T, BindingViewHolder> {
    private final int brId;

    public BaseAdapter(int layoutResId, int brId) {
        super(layoutResId);
        this.brId = brId;
    }

    @Override
    protected void convert(BindingViewHolder helper, T item) {
        helper.getBinding().setVariable(brId, item);
        helper.getBinding().executePendingBindings();
    }
}
