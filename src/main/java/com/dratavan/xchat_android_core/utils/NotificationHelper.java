package com.dratavan.xchat_android_core.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Notifications on Android 8 and later, which need a channel: the helper makes the app's channel.
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationHelper extends ContextWrapper {
    private static final String CHANNEL_ID = "xchat_message";
    private static final String CHANNEL_NAME = "消息通知";

    private final NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * A notification on the app's channel with the title and the text, dismissed when tapped.
     */
    public Notification.Builder getNotification1(String title, String body) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
    }

    public void notify(int id, Notification.Builder builder) {
        manager.notify(id, builder.build());
    }
}
