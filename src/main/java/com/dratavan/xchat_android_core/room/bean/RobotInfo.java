package com.dratavan.xchat_android_core.room.bean;

import com.dratavan.xchat_android_core.level.UserLevelVo;

import lombok.Data;

/**
 * A robot user that enters a room (its entry is shown like a member's).
 */
@Data
public class RobotInfo {
    private long uid;
    private String nick;
    private boolean newDevice;
    private UserLevelVo userLevelVo;
}
