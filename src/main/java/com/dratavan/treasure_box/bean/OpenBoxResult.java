package com.dratavan.treasure_box.bean;

import java.util.List;

import lombok.Data;

/**
 * What opening a box gave, and the keys left.
 */
@Data
public class OpenBoxResult {
    private int remainKeyNum;
    private List<PrizeInfo> prizes;
}
