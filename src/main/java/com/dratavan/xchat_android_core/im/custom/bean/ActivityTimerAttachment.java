/*
 * Carries one TimerBean as a 53/531 attachment, converting the whole bean to and from the data
 * JSON by its property names through fastjson.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.activitytimer.TimerBean;

import lombok.Getter;
import lombok.Setter;

/** An activity booking or countdown (53/531). */
@Getter
@Setter
public class ActivityTimerAttachment extends CustomAttachment {

    private TimerBean timerBean;

    public ActivityTimerAttachment() {
        super(53, 531);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(timerBean);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Builds a new TimerBean on each parse; CustomAttachment.fromJson calls this only with
        // non-null data.
        timerBean = data.toJavaObject(TimerBean.class);
    }
}
