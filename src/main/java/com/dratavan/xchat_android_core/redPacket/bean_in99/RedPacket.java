package com.dratavan.xchat_android_core.redPacket.bean_in99;

import java.io.Serializable;

import lombok.Data;

/**
 * A red packet sent in a room (or to the whole server, when full): its sender, message and room; second is
 * the message type it arrived with.
 */
@Data
public class RedPacket implements Serializable {
    private long redPacketId;
    private long roomId;
    private long uid;
    private String nick;
    private String avatar;
    private String experUrl;
    private int nobleId;
    private String message;
    private boolean full;
    private long createTime;
    private int second;

    public RedPacket setSecond(int second) {
        this.second = second;
        return this;
    }
}
