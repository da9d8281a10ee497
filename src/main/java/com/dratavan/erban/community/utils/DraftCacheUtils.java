package com.dratavan.erban.community.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratavan.erban.community.publish.CachePublishData;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Keeps one publish draft per user in the preferences. Reading it hands it over to the publish
 * screen and removes it, so a draft is restored once; leaving the screen can save it again.
 */
public final class DraftCacheUtils {
    private static final String KEY_DRAFT = "publish_draft_";

    private DraftCacheUtils() {
    }

    public static void saveDraft(Context context, CachePublishData data) {
        SharedPreferenceUtils.put(key(), new Gson().toJson(data));
    }

    /**
     * The user's draft, or null when there is none.
     */
    public static CachePublishData readDraft(Context context) {
        String json = (String) SharedPreferenceUtils.get(key(), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SharedPreferenceUtils.remove(key());
        try {
            return new Gson().fromJson(json, CachePublishData.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String key() {
        return KEY_DRAFT + AuthModel.get().getCurrentUid();
    }
}
