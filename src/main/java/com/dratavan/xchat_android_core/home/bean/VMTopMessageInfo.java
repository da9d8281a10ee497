/*
 * Holds the home marquee's pages as a list, each page a VMTopMessage of lines.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The home marquee: its pages.
 */
@Data
public class VMTopMessageInfo implements Serializable {
    private List<VMTopMessage> vmTopMessageList;
}
