/*
 * Stores the assistant's text and tap route as three flat keys of the 19/191 data object, written
 * and read under the same names.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/** A message of the assistant account, with where a tap leads (19/191). */
public class AssistantAttachment extends CustomAttachment {

    public String msg;
    public int routerType;
    public String routerValue;

    public AssistantAttachment() {
        super(19, 191);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        // The keys match those parseData reads, so an attachment that is packed and then parsed
        // keeps its values.
        object.put("msg", msg);
        object.put("routerType", routerType);
        object.put("routerValue", routerValue);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
        // getIntValue gives 0 when routerType is absent, while msg and routerValue stay null.
        routerType = data.getIntValue("routerType");
        routerValue = data.getString("routerValue");
    }
}
