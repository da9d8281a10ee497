package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A row of a home list: its row type and what it shows (a room, a banner list, a title, a
 * dynamic...).
 */
public class HomeItem<T extends Serializable> implements MultiItemEntity, Serializable {
    private final int itemType;
    private final T data;
    private boolean showRankHalfIcon;

    public HomeItem(int itemType, T data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public T getData() {
        return data;
    }

    public boolean isShowRankHalfIcon() {
        return showRankHalfIcon;
    }

    public void setShowRankHalfIcon(boolean showRankHalfIcon) {
        this.showRankHalfIcon = showRankHalfIcon;
    }
}
