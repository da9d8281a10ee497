package com.dratavan.xchat_android_core.luckymoney;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Who claimed a team red packet.
 */
@Data
public class LuckyMoneyRecordsInfo implements Serializable {
    private LuckyMoneyInfo luckyMoneyInfo;
    private List<LuckyMoneyInfo> records;
}
