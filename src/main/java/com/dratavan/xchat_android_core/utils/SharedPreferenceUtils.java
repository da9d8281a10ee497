/*
 * Stores single values in the app's private "xchat_sp" preferences: put picks the editor method
 * from the value's type and get picks the getter from the default's type, so both sides must use
 * matching types for a key. Writes go through apply, so they reach disk asynchronously.
 */
package com.dratavan.xchat_android_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * Plain values kept across restarts in the app's SharedPreferences. A value comes back with the
 * type of the default given to {@link #get}.
 */
public class SharedPreferenceUtils {
    private static final String FILE_NAME = "xchat_sp";
    private static final String KEY_EXCHANGE_GOLD_RATE = "exchange_gold_rate";

    private static SharedPreferences preferences() {
        return BasicConfig.INSTANCE.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else {
            // Any other type, Double included, is stored as its toString text, so reading it back
            // needs a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default or any unmatched type reads as a String; a key stored with another type
        // makes SharedPreferences throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * Gold given for one diamond in an exchange, as last stored; 1 until a rate is stored.
     */
    public static double getExchangeGoldRate() {
        // The Float default makes get return a Float, widened here to double; e.g. a stored 1.5f
        // returns 1.5.
        return (Float) get(KEY_EXCHANGE_GOLD_RATE, 1f);
    }
}
