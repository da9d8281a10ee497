package com.dratavan.xchat_android_core.community.bean;

import java.util.List;

import lombok.Data;

/**
 * A page of dynamics and the id to ask the next page from.
 */
@Data
public class WorldDynamicListResult {
    private long nextDynamicId;
    private List<WorldDynamicBean> dynamicList;
}
