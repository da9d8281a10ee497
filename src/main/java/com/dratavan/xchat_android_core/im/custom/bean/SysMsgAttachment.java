/*
 * Wraps an ErbanSysMsgInfo with a caller-chosen type pair. The bean's fields are the payload's
 * top-level keys, written by packData and mapped back by parseData.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;

import lombok.Getter;
import lombok.Setter;

/** A system message (families 23 and 51). */
@Getter
@Setter
public class SysMsgAttachment extends CustomAttachment {

    private ErbanSysMsgInfo erbanSysMsgInfo;

    public SysMsgAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(erbanSysMsgInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Fields missing from the payload keep the bean's defaults.
        erbanSysMsgInfo = data.toJavaObject(ErbanSysMsgInfo.class);
    }
}
