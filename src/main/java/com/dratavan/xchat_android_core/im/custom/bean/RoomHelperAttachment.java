package com.dratavan.xchat_android_core.im.custom.bean;


import lombok.Getter;
import lombok.Setter;

/** A local message of the room helper (family 100: 1001 welcomes someone, 1002 the lucky mic); never sent. */
@Getter
@Setter
public class RoomHelperAttachment extends CustomAttachment {

    private String helperName;
    private String helperContent;
    private String targetName;
    private long targetUid;
    private int luckyMicPosition;

    public RoomHelperAttachment(int second) {
        super(100, second);
    }
}
