package com.dratavan.xchat_android_core.im.custom.bean;

/** A tip in a private chat (family 36); its data is kept as it came. */
public class ImTipAttachment extends CustomAttachment {

    public ImTipAttachment(int first, int second) {
        super(first, second);
    }
}
