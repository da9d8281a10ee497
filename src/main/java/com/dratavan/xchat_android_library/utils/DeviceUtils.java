package com.dratavan.xchat_android_library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id of this device as the app reports it: the system's ANDROID_ID, or when there is none a
 * random id made once and kept in the app's preferences.
 */
public class DeviceUtils {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static volatile String deviceId;

    public static void init(Context context) {
        getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        synchronized (DeviceUtils.class) {
            if (deviceId == null) {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(id)) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    id = prefs.getString(KEY_DEVICE_ID, null);
                    if (TextUtils.isEmpty(id)) {
                        id = UUID.randomUUID().toString();
                        prefs.edit().putString(KEY_DEVICE_ID, id).apply();
                    }
                }
                deviceId = id;
            }
        }
        return deviceId;
    }
}
