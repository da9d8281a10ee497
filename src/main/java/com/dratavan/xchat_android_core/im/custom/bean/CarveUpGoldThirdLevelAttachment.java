package com.dratavan.xchat_android_core.im.custom.bean;

/** Gold carved up at the third level (41/413). */
public class CarveUpGoldThirdLevelAttachment extends CarveUpGoldAttachment {

    public CarveUpGoldThirdLevelAttachment(int first, int second) {
        super(first, second);
    }
}
