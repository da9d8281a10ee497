/*
 * Wraps a RobotInfo with a caller-chosen type pair. The bean's fields are the payload's top-level
 * keys for packData and parseData alike.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.bean.RobotInfo;

import lombok.Getter;
import lombok.Setter;

/** A robot's message in the room (family 79). */
@Getter
@Setter
public class RobotAttachment extends CustomAttachment {

    private RobotInfo robotInfo;

    public RobotAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(robotInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Absent keys leave the bean's fields at their defaults.
        robotInfo = data.toJavaObject(RobotInfo.class);
    }
}
