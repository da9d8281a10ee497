package com.dratavan.xchat_android_core.countdown.bean;

import lombok.Data;

/**
 * The server's answer to a mic countdown being set or cancelled.
 */
@Data
public class CountDownBean {
}
