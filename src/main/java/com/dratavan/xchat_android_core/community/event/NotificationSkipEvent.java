package com.dratavan.xchat_android_core.community.event;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A custom notification for the main screen to show in the system tray.
 */
@Data
@AllArgsConstructor
public class NotificationSkipEvent {
    private CustomNotification customNotification;
}
