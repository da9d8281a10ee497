/*
 * Wraps a MonsterHuntingResult under fixed type 17/173. The bean's fields are the payload's
 * top-level keys for both packData and parseData.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;

import lombok.Getter;
import lombok.Setter;

/** The result of a monster hunt (17/173). */
@Getter
@Setter
public class MonsterHuntingResultAttachment extends CustomAttachment {

    private MonsterHuntingResult result;

    public MonsterHuntingResultAttachment() {
        super(17, 173);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(result);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Fields missing from the payload keep the bean's defaults.
        result = data.toJavaObject(MonsterHuntingResult.class);
    }
}
