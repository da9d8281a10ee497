package com.dratavan.xchat_android_core.gift.bean;

import lombok.Data;

/**
 * A tab of the gift panel: its type id (0 gifts, 1 magic, 2 noble, 3 backpack, 4 lucky bags, 5 draw),
 * its name and its title.
 */
@Data
public class GiftTab {
    private int type;
    private String name;
    private String title;

    public GiftTab(int type, String name, String title) {
        this.type = type;
        this.name = name;
        this.title = title;
    }
}
