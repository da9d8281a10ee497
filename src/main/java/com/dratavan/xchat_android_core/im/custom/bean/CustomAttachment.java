package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments: a family ("first") and a subtype ("second") and
 * the attachment's own "data". Both IM SDKs send toJson(true); CustomAttachParser reads it back
 * and hands "data" to fromJson. A type that reads no field of its data keeps it as it came and
 * writes it back unchanged.
 */
public class CustomAttachment implements MsgAttachment,
        com.evveza.im.business.message.entity.MsgAttachment {

    protected int first;
    protected int second;
    protected JSONObject data;

    public CustomAttachment() {
    }

    public CustomAttachment(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(first, second, packData());
    }

    protected void parseData(JSONObject data) {
        this.data = data;
    }

    protected JSONObject packData() {
        return data;
    }
}
