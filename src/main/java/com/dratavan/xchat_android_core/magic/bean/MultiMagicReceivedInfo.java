package com.dratavan.xchat_android_core.magic.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One magic sent to everyone on the seats: sender, magic and the receivers' uids.
 */
@Data
public class MultiMagicReceivedInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int magicId;
    private boolean needShowExplode;
    private List<Long> targetUids;
}
