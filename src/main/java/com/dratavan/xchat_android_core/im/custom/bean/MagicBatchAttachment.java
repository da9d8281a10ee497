/*
 * Wraps a MagicMultiReceiverInfo under fixed type 16/163. packData flattens the bean into the
 * payload's top level and parseData maps it back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.magic.bean.MagicMultiReceiverInfo;

import lombok.Getter;
import lombok.Setter;

/** A magic cast on several members (16/163). */
@Getter
@Setter
public class MagicBatchAttachment extends CustomAttachment {

    private MagicMultiReceiverInfo magicMultiReceiverInfo;

    public MagicBatchAttachment() {
        super(16, 163);
    }

    @Override
    protected JSONObject packData() {
        // With no bean set, the payload is null, since toJSON returns null for null.
        return (JSONObject) JSON.toJSON(magicMultiReceiverInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        magicMultiReceiverInfo = data.toJavaObject(MagicMultiReceiverInfo.class);
    }
}
