/*
 * Carries a uid string and an InAppSharingTeamInfo under "uid" and "info", fixed at type 22/223.
 * packData and parseData use the same two keys.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.share.bean.InAppSharingTeamInfo;

import lombok.Getter;
import lombok.Setter;

/** A team shared to a friend (22/223). */
@Getter
@Setter
public class InAppSharingTeamAttachment extends CustomAttachment {

    private String uid;
    private InAppSharingTeamInfo info;

    public InAppSharingTeamAttachment() {
        super(22, 223);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        // Put as the bean itself; it is turned into nested JSON only when the payload is
        // serialized.
        object.put("info", info);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // A payload without "info" yields a null info.
        info = data.getObject("info", InAppSharingTeamInfo.class);
    }
}
