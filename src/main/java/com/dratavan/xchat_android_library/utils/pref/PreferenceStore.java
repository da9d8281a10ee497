/*
 * Lazily builds one process-wide store over a private shared-preferences file on the first get,
 * then reads and writes int values in it by key.
 */
package com.dratavan.xchat_android_library.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings kept in its shared preferences.
 */
public class PreferenceStore {

    private static final String NAME = "preference_store";
    /**
     * Volatile so the double-checked get hands other threads a fully built store.
     */
    private static volatile PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // The application context keeps the store from holding an activity; only the first
        // caller's context is ever used.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore get(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but getInt sees the new value at once.
        prefs.edit().putInt(key, value).apply();
    }
}
