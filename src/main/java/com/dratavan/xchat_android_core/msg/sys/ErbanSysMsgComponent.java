package com.dratavan.xchat_android_core.msg.sys;

import lombok.Data;

/** One styled part of a system message, and where a tap on it leads. */
@Data
public class ErbanSysMsgComponent {
    private String content;
    private String fontColor;
    private float fontSize;
    private boolean fontBold;
    private int routerType;
    private int routerValue;
}
