package com.dratavan.xchat_android_core.im.custom.bean;

/** A lottery result (family 13); its data is kept as it came. */
public class LotteryAttachment extends CustomAttachment {

    public LotteryAttachment(int first, int second) {
        super(first, second);
    }
}
