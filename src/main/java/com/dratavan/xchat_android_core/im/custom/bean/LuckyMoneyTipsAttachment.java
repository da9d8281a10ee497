/*
 * Same layout as LuckyMoneyAttachment, a uid string plus a LuckyMoneyInfo under "luckyMoneyInfo".
 * Only the fixed type 21/212 differs.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;

import lombok.Getter;
import lombok.Setter;

/** A tip about lucky money (21/212). */
@Getter
@Setter
public class LuckyMoneyTipsAttachment extends CustomAttachment {

    private String uid;
    private LuckyMoneyInfo luckyMoneyInfo;

    public LuckyMoneyTipsAttachment() {
        super(21, 212);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        // Stored as the bean; fastjson nests it when the payload is serialized.
        object.put("luckyMoneyInfo", luckyMoneyInfo);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // A missing key gives null here and for uid.
        luckyMoneyInfo = data.getObject("luckyMoneyInfo", LuckyMoneyInfo.class);
    }
}
