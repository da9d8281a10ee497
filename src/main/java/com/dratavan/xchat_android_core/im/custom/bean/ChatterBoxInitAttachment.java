package com.dratavan.xchat_android_core.im.custom.bean;

/** The chatter box set up in a private chat (44/443); its data is kept as it came. */
public class ChatterBoxInitAttachment extends CustomAttachment {

    public ChatterBoxInitAttachment() {
        super(44, 443);
    }
}
