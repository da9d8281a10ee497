package com.dratavan.hitball.event;

import com.dratavan.treasure_box.bean.PrizeInfo;

import java.util.List;

/**
 * The prizes of a draw, to show.
 */
public class HitballResultEvent {
    public List<PrizeInfo> result;

    public HitballResultEvent(List<PrizeInfo> result) {
        this.result = result;
    }
}
