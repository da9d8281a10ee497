/*
 * Pairs a uid string with an InAppSharingMiniWorldInfo under fixed type 22/225. packData nests the
 * info under "info" beside "uid", and parseData maps both back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.share.bean.InAppSharingMiniWorldInfo;

import lombok.Getter;
import lombok.Setter;

/** A mini world shared to a friend (22/225). */
@Getter
@Setter
public class InAppSharingMiniWorldAttachment extends CustomAttachment {

    private String uid;
    private InAppSharingMiniWorldInfo info;

    public InAppSharingMiniWorldAttachment() {
        super(22, 225);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        // Stored as the bean itself, not as a JSONObject; it becomes nested JSON when the outer
        // object is serialized.
        object.put("info", info);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // getObject converts the nested JSON into the bean, or gives null when "info" is absent.
        info = data.getObject("info", InAppSharingMiniWorldInfo.class);
    }
}
