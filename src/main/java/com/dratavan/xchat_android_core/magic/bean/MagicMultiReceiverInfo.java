package com.dratavan.xchat_android_core.magic.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One magic sent to several members at once.
 */
@Data
public class MagicMultiReceiverInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int magicId;
    private boolean needShowExplode;
    private List<MagicReceiver> targetUsers;
}
