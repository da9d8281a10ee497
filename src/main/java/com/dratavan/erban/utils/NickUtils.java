package com.dratavan.erban.utils;

/**
 * Nicknames as they are shown.
 */
public class NickUtils {

    /**
     * The nick on one line without surrounding blanks; null gives "".
     */
    public static String formatNick(String nick) {
        if (nick == null) {
            return "";
        }
        return nick.replaceAll("[\\r\\n]+", " ").trim();
    }
}
