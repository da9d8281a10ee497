package com.dratavan.xchat_android_library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.util.Collections;
import java.util.List;

/**
 * Questions about the app's own activities, answered from its running tasks: each task knows its
 * bottom (base) and top activity.
 */
public class ActivityStackUtils {

    @SuppressWarnings("deprecation")
    private static List<ActivityManager.RunningTaskInfo> tasks(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return Collections.emptyList();
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        return tasks == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : tasks;
    }

    private static boolean is(ComponentName component, String className) {
        return component != null && component.getClassName().equals(className);
    }

    /**
     * Whether an activity of the class is at the top or the bottom of one of the app's tasks.
     */
    public static boolean isActivityInStack(Context context, String className) {
        for (ActivityManager.RunningTaskInfo task : tasks(context)) {
            if (is(task.topActivity, className) || is(task.baseActivity, className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityRunning(Context context, String className) {
        return isActivityInStack(context, className);
    }

    /**
     * Whether the activity on top of the app's front task is of the class.
     */
    public static boolean isTopActivity(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = tasks(context);
        return !tasks.isEmpty() && is(tasks.get(0).topActivity, className);
    }

    /**
     * Whether the activity is there and neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * Whether the context can still show things: not null, and when it belongs to an activity,
     * that activity is valid.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        return !(base instanceof Activity) || isActivityValid((Activity) base);
    }
}
