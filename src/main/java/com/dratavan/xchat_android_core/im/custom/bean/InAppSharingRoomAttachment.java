/*
 * Same two-key layout as the other sharing attachments: a uid string and an InAppSharingRoomInfo
 * nested under "info". Only the fixed type 22/221 and the info class differ.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.share.bean.InAppSharingRoomInfo;

import lombok.Getter;
import lombok.Setter;

/** A room shared to a friend (22/221). */
@Getter
@Setter
public class InAppSharingRoomAttachment extends CustomAttachment {

    private String uid;
    private InAppSharingRoomInfo info;

    public InAppSharingRoomAttachment() {
        super(22, 221);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        // The bean goes in as an object; fastjson serializes it as nested JSON with the outer
        // object.
        object.put("info", info);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // Absent keys give null for both uid and info.
        info = data.getObject("info", InAppSharingRoomInfo.class);
    }
}
