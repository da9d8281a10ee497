/*
 * Carries a WorldDynamicBean inside a custom IM attachment: parseData fills it from the message's
 * JSON and packData turns it back into JSON, so sending and receiving use the same bean.
 */
package com.dratavan.xchat_android_core.room.model.pushhome.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * A dynamic pushed to the public hall (54/541), shown on the home page.
 */
public class CommunityDynamicAttachment extends CustomAttachment {
    private WorldDynamicBean worldDynamicBean;

    /**
     * The first type is fixed at 54; the caller picks the second.
     */
    public CommunityDynamicAttachment(int second) {
        super(54, second);
    }

    public WorldDynamicBean getWorldDynamicBean() {
        return worldDynamicBean;
    }

    @Override
    protected void parseData(JSONObject data) {
        worldDynamicBean = data.toJavaObject(WorldDynamicBean.class);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSONObject.toJSON(worldDynamicBean);
    }
}
