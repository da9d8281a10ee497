package com.dratavan.xchat_android_core.magic.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A magic of the magic list: its price in gold (consumeType 1) or radish (consumeType 2); magicType 1 is a
 * monster-hunting magic that deals impactValue damage.
 */
@Data
public class MagicInfo implements Serializable {
    private int magicId;
    private String name;
    private String icon;
    private int price;
    private int consumeType;
    private int magicType;
    private int impactValue;
}
