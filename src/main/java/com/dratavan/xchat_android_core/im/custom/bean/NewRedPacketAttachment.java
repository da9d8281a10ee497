/*
 * Wraps a RedPacket bean with a caller-chosen type pair. packData flattens it into the payload's
 * top level and parseData maps it back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;

import lombok.Getter;
import lombok.Setter;

/** A red packet (family 66). */
@Getter
@Setter
public class NewRedPacketAttachment extends CustomAttachment {

    private RedPacket redPacket;

    public NewRedPacketAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // A null redPacket gives a null payload.
        return (JSONObject) JSON.toJSON(redPacket);
    }

    @Override
    protected void parseData(JSONObject data) {
        redPacket = data.toJavaObject(RedPacket.class);
    }
}
