package com.dratavan.xchat_android_core.im.custom.bean;

/** A dice thrown in a private chat (44/442); its data is kept as it came. */
public class DiceThrowAttachment extends CustomAttachment {

    public DiceThrowAttachment() {
        super(44, 442);
    }
}
