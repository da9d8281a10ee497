package com.dratavan.xchat_android_core.super_admin.util;

import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.AppMemberType;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

/** Who is a super admin: the logged-in user by its user info, others by the room's list of them. */
public class SuperAdminUtil {

    public static boolean isSuperAdmin() {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        return userInfo != null && userInfo.isSuperAdmin();
    }

    public static boolean isSuperAdmin(long uid) {
        return AvRoomDataManager.get().findSuperAdmin(uid) != null;
    }

    public static boolean isSuperAdmin(ChatRoomMember member) {
        return member != null && member.getRole() == AppMemberType.SUPER_ADMIN.getValue();
    }

    /**
     * Whether the message's member is a super admin: a notification's (entering) member by its
     * role, any other message's sender by the room's list.
     */
    public static boolean isSuperAdmin(ChatRoomMessage message) {
        if (message == null) {
            return false;
        }
        if (message.getNotification() != null && message.getNotification().getSource() != null) {
            return isSuperAdmin(message.getNotification().getSource());
        }
        return isSuperAdmin(message.getFrom());
    }
}
