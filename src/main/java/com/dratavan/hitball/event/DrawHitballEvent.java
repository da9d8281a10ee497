package com.dratavan.hitball.event;

import com.dratavan.hitball.bean.DrawHitballResult;

/**
 * A draw's result, for the box (boxType) it was drawn from.
 */
public class DrawHitballEvent {
    public DrawHitballResult data;
    public int boxType;

    public DrawHitballEvent(DrawHitballResult data) {
        this.data = data;
    }
}
