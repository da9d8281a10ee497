package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * A category (tab) of the mini world list.
 */
@Data
public class MiniWorldCategoryInfo {
    private long id;
    private String name;
}
