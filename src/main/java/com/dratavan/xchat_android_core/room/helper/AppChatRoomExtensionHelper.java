package com.dratavan.xchat_android_core.room.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Reads the sender's or member's user info that travels with room messages and members: the
 * "userInfo" entry, the user's info as JSON.
 */
public class AppChatRoomExtensionHelper {
    private static final String KEY_USER_INFO = "userInfo";

    private static JSONObject userInfo(Map<String, ?> extension) {
        if (extension == null) {
            return null;
        }
        Object value = extension.get(KEY_USER_INFO);
        if (value == null) {
            return null;
        }
        try {
            return JSON.parseObject(value.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The nick, or "" when there is none. */
    public static String getNick(Map<String, ?> extension) {
        JSONObject userInfo = userInfo(extension);
        String nick = userInfo == null ? null : userInfo.getString("nick");
        return nick == null ? "" : nick;
    }

    /** The gender (1 male, 2 female), or null when there is none. */
    public static Object getGender(Map<String, ?> extension) {
        JSONObject userInfo = userInfo(extension);
        return userInfo == null ? null : userInfo.get("gender");
    }
}
