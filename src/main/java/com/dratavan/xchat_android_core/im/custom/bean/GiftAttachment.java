/*
 * Carries one gift to one member as a GiftReceiveInfo bean; the same class serves several
 * families, with the type pair coming from the constructor, and fastjson maps the bean whole to
 * and from the data JSON.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;

import lombok.Getter;
import lombok.Setter;

/** A gift sent to one member (3, and 55/551, 28/281). */
@Getter
@Setter
public class GiftAttachment extends CustomAttachment {

    private GiftReceiveInfo giftReceiveInfo;

    public GiftAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(giftReceiveInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftReceiveInfo = data.toJavaObject(GiftReceiveInfo.class);
    }
}
