/*
 * Holds the unread community notice count of an IM custom message, family 52 and subtype 521, read
 * from and written to the total key of its data.
 */
package com.dratavan.xchat_android_core.community.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * The server's count of unread community notices (family 52, subtype 521).
 */
public class UnReadCountAttachment extends CustomAttachment {
    private int total;

    public UnReadCountAttachment() {
        super(52, 521);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Null data gives 0, and fastjson's getIntValue also gives 0 for a missing key.
        total = data == null ? 0 : data.getIntValue("total");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // total is always written, so a count of 0 goes out as 0 rather than being left out.
        data.put("total", total);
        return data;
    }
}
