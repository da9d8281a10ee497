package com.dratavan.erban.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dratavan.erban.avroom.activity.AVRoomActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the live room screen (AVRoomActivity) from its creation to its end, so
 * other screens can tell whether the room screen is open and leave room notices to it.
 * XChatApplication registers it for the activities' lifecycle.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> activityRef;

    public static ActivityTracker get() {
        return INSTANCE;
    }

    private ActivityTracker() {
    }

    /** The open room screen; null, or a cleared reference, when there is none. */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof AVRoomActivity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // a room screen brought back to the front becomes the tracked one again
        if (activity instanceof AVRoomActivity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
    }
}
