/*
 * Wraps a LuckMicInfo whose fields form the payload's top level in both directions. The type pair
 * is whatever the caller passes, not fixed here.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;

import lombok.Getter;
import lombok.Setter;

/** The lucky mic was drawn (63/630). */
@Getter
@Setter
public class LuckyMicAttachment extends CustomAttachment {

    private LuckMicInfo info;

    public LuckyMicAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(info);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Fields absent from the payload keep the bean's defaults.
        info = data.toJavaObject(LuckMicInfo.class);
    }
}
