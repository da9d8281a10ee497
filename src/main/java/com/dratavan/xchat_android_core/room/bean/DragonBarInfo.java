package com.dratavan.xchat_android_core.room.bean;

import lombok.Data;

/**
 * The dragon-ball draw of the current user: the drawn results ("1,4,2", face result indexes) and
 * whether they are newly drawn (isGen).
 */
@Data
public class DragonBarInfo {
    private String value;
    private boolean isGen;

    /** The server names the flag isGen. */
    public boolean isIsGen() {
        return isGen;
    }
}
