/*
 * Carries one text under "msg" with fixed type 68/680. packData and parseData use that one key.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** A text the server sends into the room (68/680). */
@Getter
@Setter
public class RoomSendMsgAttachment extends CustomAttachment {

    private String msg;

    public RoomSendMsgAttachment() {
        super(68, 680);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("msg", msg);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A payload without "msg" leaves msg null.
        msg = data.getString("msg");
    }
}
