/*
 * Base of the master and apprentice mission attachments, whose constructors only pass a subtype;
 * this class fixes the family and maps the eight fields to and from the message data. parseData
 * and packData use the same key names, so a key changed in one must change in the other or values
 * are lost on the way back.
 */
package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * What the mentoring mission messages (family 34) share: the master and the apprentice, and the
 * mission's title and text, in the message's data.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MentoringMissionAttachment extends CustomAttachment {
    /**
     * Also used by the tips and sharing-room attachments, so changing it moves every mentoring
     * message to another family.
     */
    public static final int CUSTOM_MSG_MENTORING = 34;

    private long masterUid;
    private String masterNick;
    private String masterAvatar;
    private long apprenticeUid;
    private String apprenticeNick;
    private String apprenticeAvatar;
    private String title;
    private String content;

    /**
     * The subtype tells which mission and whose view; it goes straight to CustomAttachment with
     * family 34.
     */
    public MentoringMissionAttachment(int second) {
        super(CUSTOM_MSG_MENTORING, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue gives 0 for a missing key and getString gives null, so a message lacking
        // fields still parses, into those defaults.
        masterUid = data.getLongValue("masterUid");
        masterNick = data.getString("masterNick");
        masterAvatar = data.getString("masterAvatar");
        apprenticeUid = data.getLongValue("apprenticeUid");
        apprenticeNick = data.getString("apprenticeNick");
        apprenticeAvatar = data.getString("apprenticeAvatar");
        title = data.getString("title");
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        // Keys mirror parseData, so packing and then parsing gives back the same values.
        JSONObject data = new JSONObject();
        data.put("masterUid", masterUid);
        data.put("masterNick", masterNick);
        data.put("masterAvatar", masterAvatar);
        data.put("apprenticeUid", apprenticeUid);
        data.put("apprenticeNick", apprenticeNick);
        data.put("apprenticeAvatar", apprenticeAvatar);
        data.put("title", title);
        data.put("content", content);
        return data;
    }
}
