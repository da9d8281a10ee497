package com.dratavan.xchat_android_core.im.custom.bean;

/** Sign-in opened (41/411); its data is kept as it came. */
public class OpenSignInAttachment extends CustomAttachment {

    public OpenSignInAttachment(int first, int second) {
        super(first, second);
    }
}
