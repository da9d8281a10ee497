/*
 * Carries a room mini game step or result as one GameAttachInfo, whose fields fastjson's bean
 * conversion maps one to one onto the data JSON.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.game.GameAttachInfo;

import lombok.Getter;
import lombok.Setter;

/** A room mini game step or result (family 33). */
@Getter
@Setter
public class GameAttachment extends CustomAttachment {

    private GameAttachInfo gameInfo;

    public GameAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // The cast holds because fastjson converts a bean to a JSONObject.
        return (JSONObject) JSON.toJSON(gameInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        gameInfo = data.toJavaObject(GameAttachInfo.class);
    }
}
