package com.dratavan.xchat_android_core.pay.bean;

import lombok.Data;

/**
 * How diamonds exchange into gold: the gold one diamond gives (rate), and the multiple an amount must be.
 */
@Data
public class ExchangeParam {
    private double rate;
    private long multiple;
}
