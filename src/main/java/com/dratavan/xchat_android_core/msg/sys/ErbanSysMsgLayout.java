package com.dratavan.xchat_android_core.msg.sys;

import java.util.List;

import lombok.Data;

/** How a system message is laid out: a title, a time and the parts of its text. */
@Data
public class ErbanSysMsgLayout {
    private ErbanSysMsgComponent title;
    private ErbanSysMsgComponent time;
    private List<ErbanSysMsgComponent> contents;
}
