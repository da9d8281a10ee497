/*
 * Wraps a MultiMagicReceivedInfo under fixed type 16/162. The bean's fields are the payload's
 * top-level keys, written by packData and mapped back by parseData.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;

import lombok.Getter;
import lombok.Setter;

/** A magic cast on all mics (16/162). */
@Getter
@Setter
public class MagicAllMicAttachment extends CustomAttachment {

    private MultiMagicReceivedInfo multiMagicReceivedInfo;

    public MagicAllMicAttachment() {
        super(16, 162);
    }

    @Override
    protected JSONObject packData() {
        // A null bean gives a null payload, since toJSON passes null through.
        return (JSONObject) JSON.toJSON(multiMagicReceivedInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        multiMagicReceivedInfo = data.toJavaObject(MultiMagicReceivedInfo.class);
    }
}
