package com.dratavan.xchat_android_core.room.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * The room entered or left leave mode (离开模式, 43/431): the owner's nick, gender and avatar kept
 * on his empty seat.
 */
public class LeaveModeAttachment extends CustomAttachment {
    public String nick;
    public int gender;
    public String avatar;

    public LeaveModeAttachment() {
        super(43, 431);
    }

    @Override
    protected void parseData(JSONObject data) {
        nick = data.getString("nick");
        gender = data.getIntValue("gender");
        avatar = data.getString("avatar");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("nick", nick);
        data.put("gender", gender);
        data.put("avatar", avatar);
        return data;
    }
}
