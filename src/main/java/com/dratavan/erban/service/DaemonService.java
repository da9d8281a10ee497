package com.dratavan.erban.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.utils.NotificationHelper;

/**
 * A foreground service held while the user is in a room, so the system keeps the app's process, and
 * with it the room, alive in the background. Its notification names the room; entering another room
 * renames it. It cannot be bound.
 */
public class DaemonService extends Service {
    private static final String EXTRA_ROOM_INFO = "roomInfo";
    /** MainActivity's own notifications are numbered from 2. */
    private static final int NOTIFICATION_ID = 1;

    public static void start(Context context, RoomInfo roomInfo) {
        Intent intent = new Intent(context, DaemonService.class);
        intent.putExtra(EXTRA_ROOM_INFO, roomInfo);
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RoomInfo roomInfo = intent != null ? (RoomInfo) intent.getSerializableExtra(EXTRA_ROOM_INFO) : null;
        startForeground(NOTIFICATION_ID, notification(roomInfo));
        // Not restarted after the process is killed: the room is left by then.
        return START_NOT_STICKY;
    }

    private Notification notification(RoomInfo roomInfo) {
        String title = roomInfo != null ? roomInfo.getTitle() : null;
        String text = TextUtils.isEmpty(title) ? getString(R.string.daemon_in_room)
                : getString(R.string.daemon_in_named_room, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationHelper(this).getNotification1(getString(R.string.app_name), text)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setOngoing(true)
                    .build();
        }
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
