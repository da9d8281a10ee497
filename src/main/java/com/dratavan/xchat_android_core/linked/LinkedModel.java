package com.dratavan.xchat_android_core.linked;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;

/**
 * The deep link the app was opened with (null when none): registration and login send its channel,
 * the new user's info its sharer.
 */
public class LinkedModel extends BaseModel {
    private static final LinkedModel INSTANCE = new LinkedModel();

    private LinkedInfo linkedInfo;

    public static LinkedModel get() {
        return INSTANCE;
    }

    public LinkedInfo getLinkedInfo() {
        return linkedInfo;
    }
}
