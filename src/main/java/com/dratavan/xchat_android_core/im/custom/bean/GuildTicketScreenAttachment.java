/*
 * Carries one text, roomMsg, as an attachment of fixed type 60/601. packData writes it under the
 * key "roomMsg" and parseData reads the same key back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** A guild message on the room screen (60/601). */
@Getter
@Setter
public class GuildTicketScreenAttachment extends CustomAttachment {

    private String roomMsg;

    public GuildTicketScreenAttachment() {
        super(60, 601);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("roomMsg", roomMsg);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A payload without "roomMsg" leaves the field null rather than failing.
        roomMsg = data.getString("roomMsg");
    }
}
