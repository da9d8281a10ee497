/*
 * Carries one claimant's uid, nick, avatar and noble fields, the amount claimed and when, and the
 * luckiest mark, serialisable along with its packet.
 */
package com.dratavan.xchat_android_core.redPacket.bean_in99;

import java.io.Serializable;

import lombok.Data;

/**
 * One member's claim of a red packet.
 */
@Data
public class ClaimRedpacketUserVo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private String experUrl;
    private int nobleId;
    private int claimedAmount;
    private long claimTime;
    private boolean luckiest;
}
