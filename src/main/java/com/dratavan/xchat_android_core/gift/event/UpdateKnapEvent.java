package com.dratavan.xchat_android_core.gift.event;

import lombok.Data;

/**
 * Posted (EventBus) after backpack gifts were sent: which gift and how many of it left the backpack.
 */
@Data
public class UpdateKnapEvent {
    private int giftId;
    private int sendNumber;

    public UpdateKnapEvent(int giftId, int sendNumber) {
        this.giftId = giftId;
        this.sendNumber = sendNumber;
    }
}
