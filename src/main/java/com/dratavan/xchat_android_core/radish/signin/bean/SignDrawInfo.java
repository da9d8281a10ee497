package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * The gold drawn from the sign-in pool.
 */
@Data
public class SignDrawInfo {
    private long goldNum;
}
