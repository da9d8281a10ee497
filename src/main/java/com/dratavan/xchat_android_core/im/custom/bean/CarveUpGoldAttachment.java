/*
 * Carries who carved up gold and how much as nick and goldNum in the data JSON; the second and
 * third level subclasses reuse this mapping with their own subtypes.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** Gold carved up in the room (family 41, 412 and 413). */
@Getter
@Setter
public class CarveUpGoldAttachment extends CustomAttachment {

    private String nick;
    private long goldNum;

    public CarveUpGoldAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("nick", nick);
        object.put("goldNum", goldNum);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        nick = data.getString("nick");
        // An absent goldNum reads as 0.
        goldNum = data.getLongValue("goldNum");
    }
}
