package com.dratavan.xchat_android_core.community.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A tile of the publish screen's picture grid: a chosen picture (button type 2) or the add tile (1).
 */
@Data
@AllArgsConstructor
public class PublishItem {
    private int index;
    private int buttonType;
    private String path;
    /** 1 when the picture is a GIF. */
    private int fileTag;

    public boolean isAddItem() {
        return buttonType == 1;
    }
}
