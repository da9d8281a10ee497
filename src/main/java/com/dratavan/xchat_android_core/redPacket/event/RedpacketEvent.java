package com.dratavan.xchat_android_core.redPacket.event;

import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;

import lombok.Getter;

/**
 * Posted (EventBus) when a red packet is to be opened in its room, with whether it was grabbed already.
 */
@Getter
public class RedpacketEvent {
    private final RedPacket redPacket;
    private final boolean grabbed;

    public RedpacketEvent(RedPacket redPacket, boolean grabbed) {
        this.redPacket = redPacket;
        this.grabbed = grabbed;
    }
}
