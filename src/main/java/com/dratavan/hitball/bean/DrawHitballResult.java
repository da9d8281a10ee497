package com.dratavan.hitball.bean;

import com.dratavan.treasure_box.bean.PrizeInfo;

import java.util.List;

/**
 * What hitting the balls gave, and the keys (hammers) the user has left.
 */
public class DrawHitballResult {
    public List<PrizeInfo> prizeResult;
    public long userKeyNum;
}
