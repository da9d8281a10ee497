package com.dratavan.xchat_android_core.share.bean;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The session kinds an in-app share goes to, by the ids the friend picker hands back
 * (EXTRA_SESSION_TYPE: 1 a friend, 2 a group).
 */
public class SessionType {
    public static final int P2P = 1;
    public static final int TEAM = 2;

    public static SessionTypeEnum get(int sessionTypeId) {
        switch (sessionTypeId) {
            case P2P:
                return SessionTypeEnum.P2P;
            case TEAM:
                return SessionTypeEnum.Team;
            default:
                return SessionTypeEnum.None;
        }
    }
}
