package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One page of the home marquee: the lines shown together.
 */
@Data
public class VMTopMessage implements Serializable {
    private List<TopMessage> topMessageList;
}
