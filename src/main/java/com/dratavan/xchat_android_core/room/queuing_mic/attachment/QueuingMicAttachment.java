/*
 * Carries one QueuingMicInfo inside a custom IM attachment whose first type is fixed at 30, with
 * the second type from the caller. parseData reads it from the message JSON and packData writes it
 * back, so sending and receiving share the bean.
 */
package com.dratavan.xchat_android_core.room.queuing_mic.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicInfo;

/**
 * The room's queuing-mode messages (排麦, family 30): 301/302 the queue is / is not empty,
 * 303..306 seats set free or closed.
 */
public class QueuingMicAttachment extends CustomAttachment {
    private QueuingMicInfo queuingMicInfo;

    /**
     * The second type chooses which queue or seat change the message reports.
     */
    public QueuingMicAttachment(int second) {
        super(30, second);
    }

    public QueuingMicInfo getQueuingMicInfo() {
        return queuingMicInfo;
    }

    public void setQueuingMicInfo(QueuingMicInfo queuingMicInfo) {
        this.queuingMicInfo = queuingMicInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        queuingMicInfo = data.toJavaObject(QueuingMicInfo.class);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSONObject.toJSON(queuingMicInfo);
    }
}
