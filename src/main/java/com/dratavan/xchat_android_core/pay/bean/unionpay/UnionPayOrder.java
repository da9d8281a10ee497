package com.dratavan.xchat_android_core.pay.bean.unionpay;

import lombok.Data;

/**
 * A bank-card (union pay) charge order waiting for its result.
 */
@Data
public class UnionPayOrder {
    private String orderNo;
}
