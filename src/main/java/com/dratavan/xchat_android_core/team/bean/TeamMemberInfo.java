package com.dratavan.xchat_android_core.team.bean;

import lombok.Data;

/**
 * A member of a family group and the role and state they have in it.
 */
@Data
public class TeamMemberInfo {
    private long uid;
    private long erbanNo;
    private String nick;
    private String avatar;
    private int role;
    private boolean isMute;
}
