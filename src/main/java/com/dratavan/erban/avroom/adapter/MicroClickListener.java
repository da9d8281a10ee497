package com.dratavan.erban.avroom.adapter;

/**
 * 麦位点击回调: positions are mic positions (0 is the first seat in the list).
 */
public interface MicroClickListener {

    /**
     * A seat with a member on it was tapped.
     */
    void onMicClick(int position);

    /**
     * An empty seat was tapped (a locked one too, unless the tapping user is owner or admin).
     */
    void onMicroClick(int position);

    /**
     * The room owner or an admin tapped a locked empty seat.
     */
    void onMicUnlockClick(int micPosition);

    /**
     * The gift value under an occupied seat was tapped.
     */
    void showMicContribute(int position);
}
