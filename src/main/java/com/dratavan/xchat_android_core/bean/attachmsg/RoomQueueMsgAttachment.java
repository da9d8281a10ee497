package com.dratavan.xchat_android_core.bean.attachmsg;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * A mic-queue or room-member message (families 8 and 18): the target's uid and nick, the seat, and
 * who did it (handleUid, handleNick). An empty targetNick keeps the message off screen.
 */
public class RoomQueueMsgAttachment extends CustomAttachment {
    public String uid;
    public int micPosition;
    public long handleUid;
    public String handleNick;
    public String targetNick;
    public int groupType;

    public RoomQueueMsgAttachment(int first, int second) {
        super(first, second);
    }

    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("micPosition", micPosition);
        object.put("handleUid", handleUid);
        object.put("handleNick", handleNick);
        object.put("targetNick", targetNick);
        object.put("groupType", groupType);
        return object;
    }

    protected void parseData(JSONObject data) {
        if (data == null) {
            return;
        }
        uid = data.getString("uid");
        micPosition = data.getIntValue("micPosition");
        handleUid = data.getLongValue("handleUid");
        handleNick = data.getString("handleNick");
        targetNick = data.getString("targetNick");
        groupType = data.getIntValue("groupType");
    }
}
