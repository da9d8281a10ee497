package com.dratavan.xchat_android_core.room.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a room ranking list: 1 the top three (data a list of RoomContributeUserInfo), 2 one
 * user (data a RoomContributeUserInfo or a half-hour rank), 3 the empty list.
 */
public class RoomRankMultiItem implements MultiItemEntity {
    private int itemType;
    private Object data;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
