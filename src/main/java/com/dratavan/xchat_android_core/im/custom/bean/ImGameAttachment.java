/*
 * Holds the ImGameInfo of a game invite or answer, with the bean's fields as the payload's
 * top-level keys. ImGameMode builds it as 35/351 when a member invites.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.game.ImGameInfo;

import lombok.Getter;
import lombok.Setter;

/** A game invite in the room (family 35). */
@Getter
@Setter
public class ImGameAttachment extends CustomAttachment {

    private ImGameInfo imGameInfo;

    public ImGameAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(imGameInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Keys missing from the payload leave the matching bean fields at their defaults.
        imGameInfo = data.toJavaObject(ImGameInfo.class);
    }
}
