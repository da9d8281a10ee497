/*
 * Carries a SaOpInfo as an IM attachment's custom data: packData turns the info into a fastjson
 * object by its properties, and parseData rebuilds it from the received object by the same
 * property names.
 */
package com.dratavan.xchat_android_core.super_admin.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.super_admin.bean.SaOpInfo;

/** A super admin's action in a room (family 50, subtypes 501 to 508); its data is the SaOpInfo. */
public class SuperAdminOpAttachment extends CustomAttachment {

    private SaOpInfo info;

    /**
     * first and second go to CustomAttachment unchanged; nothing here checks them against family
     * 50 or the range 501 to 508.
     */
    public SuperAdminOpAttachment(int first, int second) {
        super(first, second);
    }

    public SaOpInfo getInfo() {
        return info;
    }

    public void setInfo(SaOpInfo info) {
        this.info = info;
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(info);
    }

    @Override
    protected void parseData(JSONObject data) {
        info = data.toJavaObject(SaOpInfo.class);
    }
}
