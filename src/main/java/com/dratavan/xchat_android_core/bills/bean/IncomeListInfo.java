package com.dratavan.xchat_android_core.bills.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A page of gift-income bills, grouped under their day (each map: day to that day's bills).
 */
@Data
public class IncomeListInfo {
    private List<Map<String, List<IncomeInfo>>> billList;
}
