/*
 * Shortens a nick for display in the dialog text.
 */
package com.dratavan.erban.decoration.dialog;

import android.text.TextUtils;

public class EllipsizeUtils {

    // 超过5个字时截取前4个字并在后面加省略号
    public static String ellipsize(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        if (input.length() <= 5/*5个字不截取*/) return input;
        try {
            // If index 3 starts a surrogate pair, only three units are kept so the pair is not
            // split; "abcdefg" becomes "abcd…".
            return input.substring(0, Character.isHighSurrogate(input.charAt(3)) ? 3 : 4) + "…";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
