package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * The result of a sign-in: the prize and the gold it added to the pool.
 */
@Data
public class SignInfo {
    private String prizeName;
    private long goldNum;
}
