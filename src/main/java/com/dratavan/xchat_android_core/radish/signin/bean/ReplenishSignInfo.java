package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * What a make-up sign-in costs: type 1 is paid by sharing, otherwise by price radishes.
 */
@Data
public class ReplenishSignInfo {
    private int type;
    private long price;
}
