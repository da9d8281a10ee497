/*
 * Carries a HomeRoomListInfo inside a custom IM attachment: parseData fills it from the message's
 * JSON and packData turns it back into JSON, so sending and receiving use the same bean.
 */
package com.dratavan.xchat_android_core.room.model.pushhome.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * A room pushed to the public hall (54/542, 连线), shown on top of the home page.
 */
public class ConnectRoomAttachment extends CustomAttachment {
    private HomeRoomListInfo homeRoomListInfo;

    /**
     * The first type is fixed at 54; the caller picks the second.
     */
    public ConnectRoomAttachment(int second) {
        super(54, second);
    }

    public HomeRoomListInfo getHomeRoomListInfo() {
        return homeRoomListInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        homeRoomListInfo = data.toJavaObject(HomeRoomListInfo.class);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSONObject.toJSON(homeRoomListInfo);
    }
}
