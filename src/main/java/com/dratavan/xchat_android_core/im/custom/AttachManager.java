package com.dratavan.xchat_android_core.im.custom;

import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * The attachments of family 32 (subtypes 321 to 325): no code reads their fields, so each is a
 * plain CustomAttachment that keeps its data and writes it back unchanged.
 */
public class AttachManager {

    public static CustomAttachment getCustomAttachment(int first, int second) {
        return new CustomAttachment(first, second);
    }
}
