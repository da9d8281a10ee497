package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/** The monster was attacked (17/174); its data is kept as it came and handed on as it is. */
public class MonsterAttackAttachment extends CustomAttachment {

    public MonsterAttackAttachment() {
        super(17, 174);
    }

    public JSONObject getMonsterAttackReceiveInfo() {
        return data;
    }
}
