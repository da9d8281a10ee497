package com.dratavan.xchat_android_core.community.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A picture of a dynamic: its URL on the server, its size and format.
 */
@Data
public class DynamicMedia implements Serializable {
    private String resUrl;
    private int width;
    private int height;
    private String format;

    public boolean isGif() {
        return "gif".equalsIgnoreCase(format);
    }
}
