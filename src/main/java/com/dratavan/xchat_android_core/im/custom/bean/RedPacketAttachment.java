package com.dratavan.xchat_android_core.im.custom.bean;

/** An old-style red packet (family 11); its data is kept as it came. */
public class RedPacketAttachment extends CustomAttachment {

    public RedPacketAttachment(int first, int second) {
        super(first, second);
    }
}
