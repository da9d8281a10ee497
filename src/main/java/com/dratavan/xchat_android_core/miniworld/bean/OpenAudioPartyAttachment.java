/*
 * Carries three values of an opened party in the custom message data: parseData reads them and
 * packData writes them under the same keys, and the accessors sit between, for the screens.
 */
package com.dratavan.xchat_android_core.miniworld.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/**
 * A voice party opened in a world's group chat (family 46, subtype 463): the room's owner, whether
 * the sender owns it, and the world.
 */
public class OpenAudioPartyAttachment extends CustomAttachment {
    private long roomUid;
    private boolean ownerFlag;
    private long worldId;

    public OpenAudioPartyAttachment() {
        super(46, 463);
    }

    public long getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }

    public boolean isOwnerFlag() {
        return ownerFlag;
    }

    public void setOwnerFlag(boolean ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    public long getWorldId() {
        return worldId;
    }

    public void setWorldId(long worldId) {
        this.worldId = worldId;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null data leaves every field at its default, 0 or false, instead of failing.
        if (data != null) {
            roomUid = data.getLongValue("roomUid");
            // getBooleanValue gives false for a missing key, so an old message without the flag
            // reads as not the owner.
            ownerFlag = data.getBooleanValue("ownerFlag");
            worldId = data.getLongValue("worldId");
        }
    }

    @Override
    protected JSONObject packData() {
        // All three fields are packed even when unset, e.g. a new attachment sends roomUid 0,
        // ownerFlag false and worldId 0.
        JSONObject data = new JSONObject();
        data.put("roomUid", roomUid);
        data.put("ownerFlag", ownerFlag);
        data.put("worldId", worldId);
        return data;
    }
}
