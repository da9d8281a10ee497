package com.dratavan.xchat_android_core.community.event;

import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The detail page closed: the dynamic at that list position as it left it, or deleted.
 */
@Data
@AllArgsConstructor
public class DynamicDetailFinishEvent {
    private int listPosition;
    private WorldDynamicBean bean;
    private boolean delete;
}
