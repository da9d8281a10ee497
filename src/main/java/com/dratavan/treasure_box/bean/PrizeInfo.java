package com.dratavan.treasure_box.bean;

import lombok.Data;

/**
 * A prize of the treasure boxes, or one that was won (date: when).
 */
@Data
public class PrizeInfo {
    private String prizeName;
    private String prizeImgUrl;
    /** What the prize is worth on the platform. */
    private long platformValue;
    private long prizeValue;
    private String date;
}
