package com.dratavan.xchat_android_core.super_admin.util;

/** The subtypes of the super admin messages (family 50). */
public class SaMsgUtil {

    public static boolean secondIsValid(int second) {
        return second >= 501 && second <= 508;
    }
}
