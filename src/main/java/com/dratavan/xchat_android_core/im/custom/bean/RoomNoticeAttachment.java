/*
 * Wraps a RoomMessageViewNoticeInfo with a caller-chosen type pair. packData flattens it into the
 * payload's top level and parseData maps it back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.bean.RoomMessageViewNoticeInfo;

import lombok.Getter;
import lombok.Setter;

/** The notice shown in the room message list (20/204). */
@Getter
@Setter
public class RoomNoticeAttachment extends CustomAttachment {

    private RoomMessageViewNoticeInfo roomMessageViewNoticeInfo;

    public RoomNoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // A null bean yields a null payload, since toJSON passes null through.
        return (JSONObject) JSON.toJSON(roomMessageViewNoticeInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Payload keys with no matching field are not kept.
        roomMessageViewNoticeInfo = data.toJavaObject(RoomMessageViewNoticeInfo.class);
    }
}
