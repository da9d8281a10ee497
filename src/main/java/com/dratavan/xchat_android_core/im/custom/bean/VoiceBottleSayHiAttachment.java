package com.dratavan.xchat_android_core.im.custom.bean;

/** A hello to a voice bottle (45/451); its data is kept as it came. */
public class VoiceBottleSayHiAttachment extends CustomAttachment {

    public VoiceBottleSayHiAttachment(int first, int second) {
        super(first, second);
    }
}
