package com.dratavan.xchat_android_core.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of a contribution ranking: type 1 holds the top three together, type 0 one entry below them.
 */
public class RoomCtRankInfo<T> implements MultiItemEntity {
    private List<T> list;
    private T data;
    private final int itemType;

    public RoomCtRankInfo(List<T> list, int itemType) {
        this.list = list;
        this.itemType = itemType;
    }

    public RoomCtRankInfo(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public List<T> getList() {
        return list;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
