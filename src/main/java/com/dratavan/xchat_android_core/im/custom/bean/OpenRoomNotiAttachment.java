/*
 * Carries only the uid the notice is about, under "uid"; the type pair comes from the caller.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** Someone followed went live (family 6). */
@Getter
@Setter
public class OpenRoomNotiAttachment extends CustomAttachment {

    private long uid;

    public OpenRoomNotiAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A payload without "uid" reads as 0.
        uid = data.getLongValue("uid");
    }
}
