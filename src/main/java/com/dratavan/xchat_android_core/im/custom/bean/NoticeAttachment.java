/*
 * Four strings (a title, a description, a picture address and a web address) travel in the payload
 * under their own field names. The type pair comes from the caller.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

/** A system notice with picture and link (family 10). */
@Getter
@Setter
public class NoticeAttachment extends CustomAttachment {

    private String title;
    private String desc;
    private String picUrl;
    private String webUrl;

    public NoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("title", title);
        object.put("desc", desc);
        object.put("picUrl", picUrl);
        object.put("webUrl", webUrl);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each key is read on its own, so a missing one becomes null without affecting the others.
        title = data.getString("title");
        desc = data.getString("desc");
        picUrl = data.getString("picUrl");
        webUrl = data.getString("webUrl");
    }
}
