/*
 * Wraps a RoomGiftValue under fixed type 42/421. The bean's fields form the payload's top level,
 * written by packData and mapped back by parseData.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.giftvalue.bean.RoomGiftValue;

import lombok.Getter;
import lombok.Setter;

/** The gift values on the mics changed (42/421). */
@Getter
@Setter
public class RoomGiftValueAttachment extends CustomAttachment {

    private RoomGiftValue roomGiftValue;

    public RoomGiftValueAttachment() {
        super(42, 421);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(roomGiftValue);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Fields missing from the payload keep the bean's defaults.
        roomGiftValue = data.toJavaObject(RoomGiftValue.class);
    }
}
