/*
 * Carries a world id and a topic in the custom message data, read in parseData and written back
 * under the same keys in packData, with hand-written accessors.
 */
package com.dratavan.xchat_android_core.miniworld.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * A world's group chat topic changed (family 46, subtype 462).
 */
public class MWChatTopicAttachment extends CustomAttachment {
    private long worldId;
    private String topic;

    public MWChatTopicAttachment() {
        super(46, 462);
    }

    public long getWorldId() {
        return worldId;
    }

    public void setWorldId(long worldId) {
        this.worldId = worldId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null data leaves the id at 0 and the topic null; missing keys give the same.
        if (data != null) {
            worldId = data.getLongValue("worldId");
            topic = data.getString("topic");
        }
    }

    @Override
    protected JSONObject packData() {
        // Both fields are packed even when unset, so a new attachment sends worldId 0 and a null
        // topic.
        JSONObject data = new JSONObject();
        data.put("worldId", worldId);
        data.put("topic", topic);
        return data;
    }
}
