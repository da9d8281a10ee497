package com.dratavan.box.bean;

import com.dratavan.treasure_box.bean.PrizeInfo;

import java.util.List;

/**
 * The prizes of the boxes: those of box one, of box two, and those both boxes hold.
 */
public class PrizeBoxData {
    public List<PrizeInfo> prizesOne;
    public List<PrizeInfo> prizesTwo;
    public List<PrizeInfo> prizesCommon;
}
