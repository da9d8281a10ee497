/*
 * Wraps a MagicReceivedInfo under fixed type 16/161. The bean's own field names are the payload
 * keys in both directions.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;

import lombok.Getter;
import lombok.Setter;

/** A magic cast on one member (16/161). */
@Getter
@Setter
public class MagicAttachment extends CustomAttachment {

    private MagicReceivedInfo magicReceivedInfo;

    public MagicAttachment() {
        super(16, 161);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(magicReceivedInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Payload keys with no matching field are not kept.
        magicReceivedInfo = data.toJavaObject(MagicReceivedInfo.class);
    }
}
