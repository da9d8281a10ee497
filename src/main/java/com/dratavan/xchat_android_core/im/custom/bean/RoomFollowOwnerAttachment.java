package com.dratavan.xchat_android_core.im.custom.bean;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

import lombok.Getter;
import lombok.Setter;

/** A local reminder in the room to follow its owner (46/466); never sent. */
@Getter
@Setter
public class RoomFollowOwnerAttachment extends CustomAttachment {

    private long ownerUid;
    private UserInfo userInfo;
    private boolean follow;

    public RoomFollowOwnerAttachment() {
        super(46, 466);
    }
}
