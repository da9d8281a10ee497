/*
 * Keeps a RoomInfo in a public field with no accessors. The bean's fields are the payload's
 * top-level keys in both directions.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

/** The room info changed (20/201 to 203). */
public class RoomInfoAttachment extends CustomAttachment {

    public RoomInfo roomInfo;

    public RoomInfoAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(roomInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A fresh RoomInfo is built from the payload on each parse.
        roomInfo = data.toJavaObject(RoomInfo.class);
    }
}
