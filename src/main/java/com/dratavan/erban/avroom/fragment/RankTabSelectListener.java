package com.dratavan.erban.avroom.fragment;

/**
 * Tells the holder of a rank board which of its tabs was tapped (0 half-hour board, 1 in-room board).
 */
public interface RankTabSelectListener {

    void onTabSelected(int index);
}
