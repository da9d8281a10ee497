package com.dratavan.xchat_android_core.room.bean;

import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;

import lombok.Data;

/**
 * A search hit (/search/room): a user, and the room he owns or is in (roomId 0 when none).
 */
@Data
public class SearchRoomInfo {
    private long uid;
    private long roomId;
    public String title;
    private String nick;
    private String avatar;
    private long erbanNo;
    private int gender;
    private long popularValue;
    private boolean valid;
    private boolean official;
    private boolean newUser;
    public boolean hasPrettyErbanNo;
    public NobleInfo nobleUsers;
    public UserLevelVo userLevelVo;
}
