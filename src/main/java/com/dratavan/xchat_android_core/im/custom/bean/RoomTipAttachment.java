/*
 * Names the acting user and the target user, each by uid and nick. packData writes the four under
 * their own names and parseData reads them back; the type pair comes from the caller.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** A room tip (family 2): who did something towards whom. */
@Getter
@Setter
public class RoomTipAttachment extends CustomAttachment {

    private long uid;
    private String nick;
    private long targetUid;
    private String targetNick;

    public RoomTipAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("nick", nick);
        object.put("targetUid", targetUid);
        object.put("targetNick", targetNick);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Absent uids read as 0 and absent nicks as null, so a tip without a target still parses.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        targetUid = data.getLongValue("targetUid");
        targetNick = data.getString("targetNick");
    }
}
