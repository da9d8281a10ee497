package com.dratavan.xchat_android_core.bean;

/**
 * The title row of a wall in a user's page: its text and how many items the wall has.
 */
public class GiftTitleInfo {
    private String title;
    private int num;

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }
}
