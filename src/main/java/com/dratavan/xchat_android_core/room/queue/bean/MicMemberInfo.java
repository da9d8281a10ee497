package com.dratavan.xchat_android_core.room.queue.bean;

import lombok.Data;

/**
 * A member on a seat as the gift dialog lists it: who, on which seat (-1 the owner's place), and
 * whether picked as a receiver.
 */
@Data
public class MicMemberInfo {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int micPosition;
    private boolean roomOwnner;
    private boolean inPkMode;
    private int teamId;
    private boolean selected;
}
