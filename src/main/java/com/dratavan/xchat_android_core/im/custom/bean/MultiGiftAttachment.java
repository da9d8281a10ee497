/*
 * Wraps a MultiGiftReceiveInfo, with the type pair chosen by the caller, so one class serves each
 * pair it is built with. The bean's fields are the payload's top level.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;

import lombok.Getter;
import lombok.Setter;

/** A gift sent to several members (12/121, 55/552). */
@Getter
@Setter
public class MultiGiftAttachment extends CustomAttachment {

    private MultiGiftReceiveInfo multiGiftReceiveInfo;

    public MultiGiftAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(multiGiftReceiveInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Keys missing from the payload leave the matching fields at their defaults.
        multiGiftReceiveInfo = data.toJavaObject(MultiGiftReceiveInfo.class);
    }
}
