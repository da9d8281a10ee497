package com.dratavan.xchat_android_core.super_admin.util;

import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;

import java.util.Map;

/** Whether a kick-out was done by a super admin: the kicker's extra data names role 1. */
public class SAdminOptUtil {

    public static boolean isOptBySAdmin(ChatRoomKickOutEvent event) {
        Map<String, String> ext = event == null ? null : event.getRemoteExt();
        return ext != null && "1".equals(ext.get("role"));
    }
}
