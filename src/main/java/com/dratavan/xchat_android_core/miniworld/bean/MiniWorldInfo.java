package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * A world in a list.
 */
@Data
public class MiniWorldInfo {
    private long id;
    private String name;
    private String icon;
    private int memberNum;
}
