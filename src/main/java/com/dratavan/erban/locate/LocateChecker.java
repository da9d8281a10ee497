/*
 * Decides when the app should ask for a new location fix, using a timestamp kept in shared
 * preferences under "locate_time".
 */
package com.dratavan.erban.locate;

import android.content.Context;

import com.dratavan.erban.guide.GuideActivity;
import com.dratavan.erban.other.activity.SplashActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.utils.ActivityStackUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a LocateEvent at most once per calendar day, counted from the time stored by
 * check.
 */
public class LocateChecker {
    public static void requestLocateIfStale(Context context) {
        // No request is made while the splash, login or guide screen is on top.
        if (ActivityStackUtils.isTopActivity(context, SplashActivity.class.getName()) ||
                ActivityStackUtils.isTopActivity(context, LoginActivity.class.getName()) ||
                ActivityStackUtils.isTopActivity(context, GuideActivity.class.getName()))
            return;
        // A missing value defaults to 0, which is earlier than any day start, so the first call
        // posts an event.
        Long lastTime = (Long) SharedPreferenceUtils.get("locate_time", 0L);
        if (lastTime != null) {
            // Builds midnight of today in the default time zone; a stored time of 23:59 yesterday
            // falls before it and triggers a post, while 00:01 today does not.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long todayStart = cal.getTimeInMillis();
            if (lastTime < todayStart) {
                // request locate
                EventBus.getDefault().post(new LocateEvent());
            }
        }
    }

    public static void check() {
        // Nothing else here writes the timestamp, so requestLocateIfStale keeps posting until
        // check is called.
        SharedPreferenceUtils.put("locate_time", System.currentTimeMillis());
    }
}
