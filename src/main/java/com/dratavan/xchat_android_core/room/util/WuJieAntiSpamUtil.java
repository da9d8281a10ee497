package com.dratavan.xchat_android_core.room.util;

import android.content.Context;
import android.text.TextUtils;

import com.dratavan.xchat_android_core.R;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

/**
 * The local anti-spam check of room text messages, against the app's word list
 * (R.array.room_anti_spam_words).
 */
public class WuJieAntiSpamUtil {
    private static String[] words;

    /** True when the message's text holds a blocked word. */
    public static boolean checkLocalAntiSpam(ChatRoomMessage message) {
        if (message == null || TextUtils.isEmpty(message.getText())) {
            return false;
        }
        for (String word : words()) {
            if (!TextUtils.isEmpty(word) && message.getText().contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static String[] words() {
        if (words == null) {
            Context context = BasicConfig.INSTANCE.getAppContext();
            words = context == null ? new String[0] : context.getResources().getStringArray(R.array.room_anti_spam_words);
        }
        return words;
    }
}
