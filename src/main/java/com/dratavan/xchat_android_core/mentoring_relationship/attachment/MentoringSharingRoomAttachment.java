/*
 * Maps a shared room's four data fields to and from JSON under the same keys. The subtype is
 * fixed, so every instance stands for a shared room.
 */
package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A master's room shared with the apprentice (34/3413): the room owner, its title and avatar.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MentoringSharingRoomAttachment extends CustomAttachment {
    private long roomUid;
    private String title;
    private String avatar;
    private String content;

    /**
     * Takes no subtype, unlike the tips attachment: 3413 is set here.
     */
    public MentoringSharingRoomAttachment() {
        super(MentoringMissionAttachment.CUSTOM_MSG_MENTORING, 3413);
    }

    @Override
    protected void parseData(JSONObject data) {
        // An absent roomUid reads as 0, and absent strings as null.
        roomUid = data.getLongValue("roomUid");
        title = data.getString("title");
        avatar = data.getString("avatar");
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("roomUid", roomUid);
        data.put("title", title);
        data.put("avatar", avatar);
        data.put("content", content);
        return data;
    }
}
