package com.dratavan.xchat_android_core.room.pk.bean;

import lombok.Data;

/**
 * A user invited onto a mic of a PK team: the seat and the team (groupType 1 blue, 2 red, 0 none).
 */
@Data
public class RoomPKInvitedUpMicMember {
    private String uid;
    private String nick;
    private int position;
    private int groupType;
}
