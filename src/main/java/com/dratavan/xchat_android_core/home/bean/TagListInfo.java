package com.dratavan.xchat_android_core.home.bean;

import lombok.Data;

/**
 * A room tag of the home tabs.
 */
@Data
public class TagListInfo {
    private int id;
    private String name;
    private String pict;
}
