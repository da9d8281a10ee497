package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a room tab: 1 a single HomeRoom, 2 a list of BannerInfo, 3 a list of HomeRoom.
 */
public class HomeRoomItem implements MultiItemEntity {
    private final int itemType;
    private final Object data;

    public HomeRoomItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }
}
