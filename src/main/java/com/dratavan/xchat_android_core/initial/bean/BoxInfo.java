package com.dratavan.xchat_android_core.initial.bean;

import lombok.Data;

/**
 * Whether the treasure box is open, and from which experience level.
 */
@Data
public class BoxInfo {
    private boolean openBoxSwitch;
    private int openBoxSwitchLevelNo;
}
