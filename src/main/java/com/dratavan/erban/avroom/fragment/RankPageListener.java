package com.dratavan.erban.avroom.fragment;

/**
 * Lets a rank page make the dialog's pager show another page.
 */
public interface RankPageListener {

    void onSwitchPage(int position);
}
