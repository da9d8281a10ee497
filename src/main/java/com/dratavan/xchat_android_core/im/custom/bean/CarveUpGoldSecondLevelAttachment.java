package com.dratavan.xchat_android_core.im.custom.bean;

/** Gold carved up at the second level (41/412). */
public class CarveUpGoldSecondLevelAttachment extends CarveUpGoldAttachment {

    public CarveUpGoldSecondLevelAttachment(int first, int second) {
        super(first, second);
    }
}
