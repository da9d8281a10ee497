package com.dratavan.xchat_android_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A tab of the home page: its name, its list (tabId, 99 the one shown first) and the kind of page
 * (tabType 1 news, 2 the pager of rooms, 3 the room list).
 */
@Data
public class HomeTitleInfo implements Serializable {
    private String name;
    private int tabId;
    private int tabType;
}
