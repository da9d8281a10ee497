package com.dratavan.erban.base.list;

/**
 * Hears a click on a row of a {@link CommonAdapter}: its holder, its item and its position.
 */
public interface OnItemClickListener<T, VH extends BaseViewHolder> {
    void onItemClick(VH holder, T item, int position);
}
