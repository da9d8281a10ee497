package com.evveza.im.business.chatroom.entity;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A member of a chat room as the server knows it. role is the app's member type value (0 for a
 * member without one); customInfo is the account's custom info (e.g. "userInfo" as JSON) and is
 * never null.
 */
@Getter
@Setter
public class ChatRoomMember {

    private long userId;

    private String nick;

    private String avatar;

    private int role;

    private Map<String, Object> customInfo = new HashMap<>();

    private Map<String, Object> remoteExt;

    private boolean muted;

    /** Until when (ms) a mute lasts. */
    private long mutedEndTime;
}
