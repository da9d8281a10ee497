package com.dratavan.erban.push;

import android.content.Context;

/**
 * Registers the device with the app's push service when the main screen opens. No push service is
 * reachable here: the project holds no push SDK, and the NetEase SDK's third-party push (switched on
 * by AuthModel at the IM login) has no channel in its stand-in. So registering does nothing, and
 * messages reach the user only while the app runs.
 */
public class PushRegistrar {

    public static void register(Context context) {
    }
}
