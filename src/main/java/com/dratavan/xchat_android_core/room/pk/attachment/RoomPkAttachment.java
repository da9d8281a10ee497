/*
 * Carries either PK data or the invited-members map inside a custom IM attachment of first type
 * 31, chosen by the second type. Only 318 uses the map; every other second type reads and writes
 * RoomPkData, so only one of the two fields is filled from a received message.
 */
package com.dratavan.xchat_android_core.room.pk.attachment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;

import java.util.Map;

/**
 * The room's PK messages (family 31): 313 created, 314 closed, 315 begun, 316 result, 317
 * created again, 318 users invited onto the teams' mics.
 */
public class RoomPkAttachment extends CustomAttachment {
    private RoomPkData roomPkData;
    private Map<String, RoomPKInvitedUpMicMember> roomPKInvitedUpMicMemberMap;

    public RoomPkAttachment(int second) {
        super(31, second);
    }

    public RoomPkData getRoomPkData() {
        return roomPkData;
    }

    public void setRoomPkData(RoomPkData roomPkData) {
        this.roomPkData = roomPkData;
    }

    public Map<String, RoomPKInvitedUpMicMember> getRoomPKInvitedUpMicMemberMap() {
        return roomPKInvitedUpMicMemberMap;
    }

    public void setRoomPKInvitedUpMicMemberMap(Map<String, RoomPKInvitedUpMicMember> roomPKInvitedUpMicMemberMap) {
        this.roomPKInvitedUpMicMemberMap = roomPKInvitedUpMicMemberMap;
    }

    @Override
    protected void parseData(JSONObject data) {
        // With second 318 the JSON is an object keyed by uid, read into a map through a
        // TypeReference so the values come out as RoomPKInvitedUpMicMember.
        if (second == 318) {
            roomPKInvitedUpMicMemberMap = data.toJavaObject(new TypeReference<Map<String, RoomPKInvitedUpMicMember>>() {
            });
        } else {
            roomPkData = data.toJavaObject(RoomPkData.class);
        }
    }

    @Override
    protected JSONObject packData() {
        // Packs the same field that parseData fills for this second type.
        return (JSONObject) JSONObject.toJSON(second == 318 ? roomPKInvitedUpMicMemberMap : roomPkData);
    }
}
