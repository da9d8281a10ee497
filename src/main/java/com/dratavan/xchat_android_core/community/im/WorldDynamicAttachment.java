/*
 * Carries a DynamicImMsg card as the payload of a custom chat message, so that a shared dynamic
 * travels as JSON and is rebuilt on receipt. createShareMsg builds the outgoing message, while
 * packData and parseData turn the card into the attachment's JSON data and back.
 */
package com.dratavan.xchat_android_core.community.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A dynamic shared in a private chat (family 52, subtype 524); its data is the dynamic's card.
 */
public class WorldDynamicAttachment extends CustomAttachment {
    public static final int FIRST = 52;
    public static final int SECOND = 524;

    private DynamicImMsg dynamicImMsg;

    public WorldDynamicAttachment(int first, int second) {
        super(first, second);
    }

    /**
     * The message that shares the card with the user of that uid.
     */
    public static IMMessage createShareMsg(DynamicImMsg imMsg, String targetUid) {
        // The share message always uses the FIRST and SECOND pair, whatever pair the public
        // constructor would accept.
        WorldDynamicAttachment attachment = new WorldDynamicAttachment(FIRST, SECOND);
        attachment.setDynamicImMsg(imMsg);
        // The session type is fixed to P2P, so targetUid names a single user, never a group.
        return MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, attachment);
    }

    public DynamicImMsg getDynamicImMsg() {
        return dynamicImMsg;
    }

    public void setDynamicImMsg(DynamicImMsg dynamicImMsg) {
        this.dynamicImMsg = dynamicImMsg;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null data object leaves the card null instead of failing the parse.
        dynamicImMsg = data == null ? null : data.toJavaObject(DynamicImMsg.class);
    }

    @Override
    protected JSONObject packData() {
        // With no card set, no data object is packed at all.
        return dynamicImMsg == null ? null : (JSONObject) JSON.toJSON(dynamicImMsg);
    }
}
