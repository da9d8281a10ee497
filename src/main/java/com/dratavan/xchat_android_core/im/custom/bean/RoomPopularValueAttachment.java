/*
 * A popularity value with its timestamp, both longs in public fields, written and read under
 * "value" and "timestamp". The type pair comes from the caller.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/** The room's popularity value (89/891). */
public class RoomPopularValueAttachment extends CustomAttachment {

    public long value;
    public long timestamp;

    public RoomPopularValueAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("value", value);
        object.put("timestamp", timestamp);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys read as 0, so a value of 0 may mean the key was absent.
        value = data.getLongValue("value");
        timestamp = data.getLongValue("timestamp");
    }
}
