package com.dratavan.xchat_android_core.im.custom.bean;

/** A heart for a voice bottle (45/454); its data is kept as it came. */
public class VoiceBottleShakeHeartAttachment extends CustomAttachment {

    public VoiceBottleShakeHeartAttachment(int first, int second) {
        super(first, second);
    }
}
