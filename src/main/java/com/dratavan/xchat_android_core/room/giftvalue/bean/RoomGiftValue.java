package com.dratavan.xchat_android_core.room.giftvalue.bean;

import java.util.List;

import lombok.Data;

/**
 * The gift values on a room's mics, as the server counts them: one entry per seat that has one
 * (micIndex -1 is the owner's seat). currentTime orders the updates.
 */
@Data
public class RoomGiftValue {
    private long currentTime;
    private List<IndexGiftValue> giftValueVos;

    @Data
    public static class IndexGiftValue {
        private int micIndex;
        private long uid;
        private long giftValue;
    }
}
