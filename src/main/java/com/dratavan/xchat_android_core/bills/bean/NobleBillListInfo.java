package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A page of noble bills (nobility bought or renewed), grouped under their day.
 */
public class NobleBillListInfo {
    public List<Map<String, List<NobleBillInfo>>> billList;

    /**
     * One noble bill.
     */
    @lombok.Data
    public static class NobleBillInfo implements Serializable {
        private String nobleName;
        private String objType;
        private double goldNum;
        private long recordTime;
    }
}
