/*
 * Carries a car entrance or car notice in family 15, with the subtype the caller gives; packData
 * and parseData map nine public fields to the same nine JSON keys, so an attachment that is sent
 * and then received keeps its values.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/** A car driven into the room, or a car notice (family 15). */
public class CarAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    public String effect;
    public String animalTip;
    public String avatar;
    public int defUser;
    public int isNew;
    public String nobleBadge;
    public String msg;

    public CarAttachment(int first, int second) {
        super(first, second);
    }

    /**
     * Only effect and animalTip have getters; the other fields are read directly.
     */
    public String getEffect() {
        return effect;
    }

    public String getAnimalTip() {
        return animalTip;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("nick", nick);
        object.put("effect", effect);
        object.put("animalTip", animalTip);
        object.put("avatar", avatar);
        object.put("defUser", defUser);
        object.put("isNew", isNew);
        object.put("nobleBadge", nobleBadge);
        object.put("msg", msg);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing numeric keys read as 0 through getLongValue and getIntValue; missing string keys
        // leave the field null.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        effect = data.getString("effect");
        animalTip = data.getString("animalTip");
        avatar = data.getString("avatar");
        defUser = data.getIntValue("defUser");
        isNew = data.getIntValue("isNew");
        nobleBadge = data.getString("nobleBadge");
        msg = data.getString("msg");
    }
}
