package com.dratavan.erban.avroom.widget;

import com.dratavan.erban.bills.widget.BillTabNavigatorAdapter;

/**
 * The day / week tabs over the room's charm and contribution rankings: tapping a title tells the
 * listener its index (0 day, 1 week), the pager's page of the same index.
 */
public class RoomTabAdapter extends BillTabNavigatorAdapter {

    public RoomTabAdapter() {
        super("日榜", "周榜");
    }
}
