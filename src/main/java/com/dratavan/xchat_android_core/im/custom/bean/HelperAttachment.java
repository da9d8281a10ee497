/*
 * Wraps a HelperMsgInfo bean. packData turns the whole bean into the payload's top-level JSON and
 * parseData maps that JSON back, so the bean's own field names are the keys.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.msg.sys.HelperMsgInfo;

import lombok.Getter;
import lombok.Setter;

/** A message of the helper account (78/781). */
@Getter
@Setter
public class HelperAttachment extends CustomAttachment {

    private HelperMsgInfo helperMsgInfo;

    public HelperAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // With no bean set, toJSON yields null, so the payload is null.
        return (JSONObject) JSON.toJSON(helperMsgInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        helperMsgInfo = data.toJavaObject(HelperMsgInfo.class);
    }
}
