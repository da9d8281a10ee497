/*
 * Wraps a MonsterProtocol.DataBean. The first type is fixed at 17 and the caller picks the second,
 * so one class serves several status subtypes.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;

import lombok.Getter;
import lombok.Setter;

/** A monster status change (family 17, other subtypes). */
@Getter
@Setter
public class MonsterStatusAttachment extends CustomAttachment {

    private MonsterProtocol.DataBean dataBean;

    public MonsterStatusAttachment(int second) {
        super(17, second);
    }

    @Override
    protected JSONObject packData() {
        // The bean's fields become the payload's top-level keys; a null bean gives a null payload.
        return (JSONObject) JSON.toJSON(dataBean);
    }

    @Override
    protected void parseData(JSONObject data) {
        dataBean = data.toJavaObject(MonsterProtocol.DataBean.class);
    }
}
