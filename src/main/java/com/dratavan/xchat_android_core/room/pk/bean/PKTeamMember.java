package com.dratavan.xchat_android_core.room.pk.bean;

import lombok.Data;

/**
 * A member of a PK team.
 */
@Data
public class PKTeamMember {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
}
