package com.dratavan.xchat_android_core.community.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

/**
 * A row of a user's dynamics page: the publish header (0) or a dynamic (1).
 */
@Data
public class UserDynamicItem implements MultiItemEntity {
    private byte type;
    private WorldDynamicBean data;

    public UserDynamicItem(byte type) {
        this.type = type;
    }

    public UserDynamicItem(byte type, WorldDynamicBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
