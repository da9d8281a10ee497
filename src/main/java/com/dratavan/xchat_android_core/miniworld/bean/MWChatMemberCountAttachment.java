/*
 * Carries a world id and a member count in the custom message data, read in parseData and written
 * back under the same keys in packData, with hand-written accessors instead of generated ones.
 */
package com.dratavan.xchat_android_core.miniworld.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * A world's group chat member count changed (family 46, subtype 461).
 */
public class MWChatMemberCountAttachment extends CustomAttachment {
    private long worldId;
    private int count;

    public MWChatMemberCountAttachment() {
        super(46, 461);
    }

    public long getWorldId() {
        return worldId;
    }

    public void setWorldId(long worldId) {
        this.worldId = worldId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null data leaves both fields at 0 instead of failing, and missing keys also give 0.
        if (data != null) {
            worldId = data.getLongValue("worldId");
            count = data.getIntValue("count");
        }
    }

    @Override
    protected JSONObject packData() {
        // Both fields are packed even when unset, so a new attachment sends worldId 0 and count 0.
        JSONObject data = new JSONObject();
        data.put("worldId", worldId);
        data.put("count", count);
        return data;
    }
}
