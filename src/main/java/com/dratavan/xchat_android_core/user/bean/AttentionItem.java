package com.dratavan.xchat_android_core.user.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the followed-users-in-rooms strip: its type (1 play together, 2 a followed user whose
 * data is an AttentionInfo, 3 more) and its data.
 */
public class AttentionItem implements MultiItemEntity {
    private final int itemType;
    private final Object data;

    public AttentionItem(int itemType, Object data) {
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
