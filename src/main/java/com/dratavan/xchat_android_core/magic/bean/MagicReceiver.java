package com.dratavan.xchat_android_core.magic.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One receiver of a magic sent to several members.
 */
@Data
public class MagicReceiver implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
}
