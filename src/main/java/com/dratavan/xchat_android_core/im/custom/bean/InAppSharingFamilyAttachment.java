/*
 * Pairs a uid string with an InAppSharingFamilyInfo. packData nests the info under "info" beside
 * "uid", and parseData reads both keys back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.share.bean.InAppSharingFamilyInfo;

import lombok.Getter;
import lombok.Setter;

/** A family shared to a friend (22/222). */
@Getter
@Setter
public class InAppSharingFamilyAttachment extends CustomAttachment {

    private String uid;
    private InAppSharingFamilyInfo info;

    public InAppSharingFamilyAttachment() {
        super(22, 222);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        // The bean is put in as it is; fastjson turns it into nested JSON only when the object is
        // written out.
        object.put("info", info);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // A missing "info" key gives a null info.
        info = data.getObject("info", InAppSharingFamilyInfo.class);
    }
}
