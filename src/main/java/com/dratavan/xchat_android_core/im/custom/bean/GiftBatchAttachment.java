/*
 * Carries a gift sent to several members at once as a GiftMultiReceiverInfo bean, which fastjson
 * maps whole to and from the data JSON; the caller's first and second values pick the family and
 * subtype.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;

import lombok.Getter;
import lombok.Setter;

/** A batch gift to several members (12/123, 55/553). */
@Getter
@Setter
public class GiftBatchAttachment extends CustomAttachment {

    private GiftMultiReceiverInfo giftMultiReceiverInfo;

    public GiftBatchAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(giftMultiReceiverInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A new bean replaces any earlier one on each parse.
        giftMultiReceiverInfo = data.toJavaObject(GiftMultiReceiverInfo.class);
    }
}
