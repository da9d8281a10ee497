package com.dratavan.xchat_android_core.msg.sys;

import lombok.Data;

/** A message of the helper account. */
@Data
public class HelperMsgInfo {
    private String content;
}
