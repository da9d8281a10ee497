package com.dratavan.xchat_android_core.redPacket.bean_in99;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A red packet's state for the current user. claimRedpacketStatus: 1 claimed now, 2 claimed before,
 * 3 none left / expired, 4 the result only. type 1 room, 2 whole server.
 */
@Data
public class ClaimRedpacketVo implements Serializable {
    private long redPacketId;
    private long roomId;
    private int type;
    private String message;
    private int claimRedpacketStatus;
    private int receivedNum;
    private int totalNum;
    private long senderUid;
    private String senderNick;
    private String senderAvatar;
    private String senderExperUrl;
    private int senderNobleId;
    /** The current user's claim. */
    private ClaimRedpacketUserVo claimRedpacketUser;
    private List<ClaimRedpacketUserVo> claimRedpacketUserList;
}
