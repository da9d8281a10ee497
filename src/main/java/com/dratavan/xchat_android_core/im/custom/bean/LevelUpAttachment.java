package com.dratavan.xchat_android_core.im.custom.bean;

/** A level up (family 24); its data is kept as it came. */
public class LevelUpAttachment extends CustomAttachment {

    public LevelUpAttachment(int first, int second) {
        super(first, second);
    }
}
