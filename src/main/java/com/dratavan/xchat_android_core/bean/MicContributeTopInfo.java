package com.dratavan.xchat_android_core.bean;

/**
 * The head of a seat's contribution list: the total shown and the list's title.
 */
public class MicContributeTopInfo {
    private final String totalValue;
    private final String title;

    public MicContributeTopInfo(String totalValue, String title) {
        this.totalValue = totalValue;
        this.title = title;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public String getTitle() {
        return title;
    }
}
