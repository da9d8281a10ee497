package com.dratavan.xchat_android_core.radish.signin.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One award of a gift package (new-user or invite package): its picture, name and count.
 */
@Data
public class ActivityPackAwardItemListInfo implements Serializable {
    private String name;
    private String imgUrl;
    private int num;
}
