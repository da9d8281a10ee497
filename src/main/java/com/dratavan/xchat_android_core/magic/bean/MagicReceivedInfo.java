/*
 * Carries the sender and the receiver of one magic, the magic's id and whether to show the
 * explosion effect; MagicModel posts it to the room as an attachment and as a room event.
 */
package com.dratavan.xchat_android_core.magic.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One magic sent to one member.
 */
@Data
public class MagicReceivedInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long targetUid;
    private String targetNick;
    private String targetAvatar;
    private int magicId;
    private boolean needShowExplodeEffect;
}
