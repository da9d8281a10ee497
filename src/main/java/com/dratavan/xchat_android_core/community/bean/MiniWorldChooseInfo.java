package com.dratavan.xchat_android_core.community.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A world a dynamic can be published in.
 */
@Data
public class MiniWorldChooseInfo implements Serializable {
    private long worldId;
    private String worldName;
    private String icon;
    private String description;
    private boolean inWorld;
}
