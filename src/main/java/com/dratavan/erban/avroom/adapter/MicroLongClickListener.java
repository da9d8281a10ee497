package com.dratavan.erban.avroom.adapter;

/**
 * 麦位长按回调: called only for a seat with a member on it.
 */
public interface MicroLongClickListener {

    void onMicroLongClick(int micPosition);
}
