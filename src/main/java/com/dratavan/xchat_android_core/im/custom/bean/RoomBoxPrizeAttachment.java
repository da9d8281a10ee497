/*
 * Wraps a RoomBoxPrize with a caller-chosen type pair. packData flattens the bean into the payload
 * and parseData maps the payload back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.gift.bean.RoomBoxPrize;

import lombok.Getter;
import lombok.Setter;

/** A treasure box prize (family 26). */
@Getter
@Setter
public class RoomBoxPrizeAttachment extends CustomAttachment {

    private RoomBoxPrize roomBoxPrize;

    public RoomBoxPrizeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // A null roomBoxPrize gives a null payload.
        return (JSONObject) JSON.toJSON(roomBoxPrize);
    }

    @Override
    protected void parseData(JSONObject data) {
        roomBoxPrize = data.toJavaObject(RoomBoxPrize.class);
    }
}
