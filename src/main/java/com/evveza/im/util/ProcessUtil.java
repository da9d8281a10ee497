/*
 * Finds the current process's name: from the platform on Android P and later, otherwise by
 * matching this pid among the running app processes.
 */
package com.evveza.im.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {

    /** The name of the process this runs in (e.g. the package, or "package:remote"), or null. */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from API 28, so older devices take the
        // ActivityManager path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager or process list gives null rather than a lookup.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
