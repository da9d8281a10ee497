/*
 * Carries a system notice about dynamics inside an IM custom message, mapping its JSON data to and
 * from an ErbanSysMsgInfo with fastjson. The constructor fixes the family at 52, and the caller
 * supplies the subtype.
 */
package com.dratavan.xchat_android_core.community.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;

/**
 * A system notice about dynamics (family 52, subtypes 522 and 523); its data is the notice.
 */
public class DynamicSysAttachment extends CustomAttachment {
    private ErbanSysMsgInfo erbanSysMsgInfo;

    public DynamicSysAttachment(int second) {
        super(52, second);
    }

    public ErbanSysMsgInfo getErbanSysMsgInfo() {
        return erbanSysMsgInfo;
    }

    public void setErbanSysMsgInfo(ErbanSysMsgInfo erbanSysMsgInfo) {
        this.erbanSysMsgInfo = erbanSysMsgInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing data leaves the notice null rather than an empty object.
        erbanSysMsgInfo = data == null ? null : data.toJavaObject(ErbanSysMsgInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // With no notice, nothing is packed; otherwise fastjson turns the bean into a JSONObject.
        return erbanSysMsgInfo == null ? null : (JSONObject) JSON.toJSON(erbanSysMsgInfo);
    }
}
