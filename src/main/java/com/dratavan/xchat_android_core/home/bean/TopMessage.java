package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A line of the home marquee: picture, text and kind (tipType 1, 2, 3).
 */
@Data
public class TopMessage implements Serializable {
    private String img;
    private String title;
    private int tipType;
}
