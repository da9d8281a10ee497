package com.dratavan.xchat_android_core.withdraw.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A withdrawal product: the diamonds it takes and the money that arrives.
 */
@Data
public class WithdrwaListInfo implements Serializable {
    public int cashProdId;
    public double diamondNum;
    private double actualArrival;
    public boolean isSelected;
}
