package com.dratavan.xchat_android_core.bean;

/**
 * The send-car button of a user's car list; context is the button's label.
 */
public class CarButtonInfo {
    private String context;

    public String getContext() {
        return context;
    }
}
