package com.dratavan.xchat_android_core.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a user's page: its item type (the layout it takes), its data and the tag that tells the
 * rows apart while their type changes.
 */
public class UserInfoItem<T> implements MultiItemEntity {
    private int itemType;
    private int tag;
    private T data;

    public UserInfoItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
