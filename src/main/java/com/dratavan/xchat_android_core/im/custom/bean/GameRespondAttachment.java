/*
 * Carries a reply to a game invite as an ImGameInfo bean, which fastjson converts whole to and
 * from the data JSON by the bean's property names.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.game.ImGameInfo;

import lombok.Getter;
import lombok.Setter;

/** An answer to a game invite (family 37). */
@Getter
@Setter
public class GameRespondAttachment extends CustomAttachment {

    private ImGameInfo imGameInfo;

    public GameRespondAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(imGameInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Builds a new ImGameInfo from the data each time a message is parsed.
        imGameInfo = data.toJavaObject(ImGameInfo.class);
    }
}
