/*
 * Names who joined (uid, nick) and which world, under fixed type 46/465. packData writes the three
 * fields under their own names and parseData reads them back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** Someone joined the room's mini world (46/465). */
@Getter
@Setter
public class JoinMiniWorldNoticeAttachment extends CustomAttachment {

    private long uid;
    private String nick;
    private String worldName;

    public JoinMiniWorldNoticeAttachment() {
        super(46, 465);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("nick", nick);
        object.put("worldName", worldName);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue yields 0 when "uid" is missing, so an absent uid reads as 0, while a
        // missing nick or worldName stays null.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        worldName = data.getString("worldName");
    }
}
