package com.tongdaxing.erban.helper;

import android.app.Activity;

import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * Stand-in for the app's update service: the start-up checks of the first screens and the version
 * check of the settings. No update channel is named in the code, so the installed version is
 * always the latest one and nothing is offered.
 */
public class ActivityInitHelper {

    /**
     * The start-up checks of the main screen, after login; silent when there is nothing to offer.
     */
    public static void init(Activity activity) {
        checkUpdate(activity, false);
    }

    /**
     * The start-up checks of the login screen, before login; silent when there is nothing to offer.
     */
    public static void getInitStep(Activity activity) {
        checkUpdate(activity, false);
    }

    public static void check(Activity activity, boolean showTip) {
        checkUpdate(activity, showTip);
    }

    /**
     * Looks for a newer version; when asked by the user (showTip), says that this one is the latest.
     */
    public static void checkUpdate(Activity activity, boolean showTip) {
        if (showTip) {
            ToastUtils.show(activity, "当前已是最新版本 " + BasicConfig.getLocalVersionName(activity));
        }
    }
}
