package com.dratavan.xchat_android_core.miniworld.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

/**
 * A row of a world's room list: a room (type 1) or the placeholder of an empty list (type 2).
 */
@Data
public class AudioPartyItem implements MultiItemEntity {
    private int itemType;
    private AudioPartyInfo data;

    public AudioPartyItem(int itemType) {
        this.itemType = itemType;
    }
}
