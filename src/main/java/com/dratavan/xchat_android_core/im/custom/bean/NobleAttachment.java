/*
 * Describes a noble event for one user (uid, nick) with a NobleInfo, an int type and a msg text,
 * held in public fields with no generated accessors. packData writes the five under their own
 * names, nesting nobleInfo as a bean, and parseData reads them back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.noble.NobleInfo;

/** A noble opened or renewed (family 14). */
public class NobleAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    public NobleInfo nobleInfo;
    public int type;
    public String msg;

    public NobleAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("nick", nick);
        // Stored as the bean object and nested when the payload is serialized.
        object.put("nobleInfo", nobleInfo);
        object.put("type", type);
        object.put("msg", msg);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        nobleInfo = data.getObject("nobleInfo", NobleInfo.class);
        // A missing "type" or "uid" reads as 0, while missing strings and nobleInfo stay null.
        type = data.getIntValue("type");
        msg = data.getString("msg");
    }
}
