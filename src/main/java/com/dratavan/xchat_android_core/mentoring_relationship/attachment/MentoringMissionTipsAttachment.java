/*
 * Reads and writes three fields of a mentoring tip's data under the same keys both ways. Unlike
 * the mission attachments it takes its subtype from the caller, so one class serves several tip
 * kinds.
 */
package com.dratavan.xchat_android_core.mentoring_relationship.attachment;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A mentoring tip (34/343, 3410, 3411, 3412; the subtype tells which): its text, and the master
 * and apprentice it is about.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MentoringMissionTipsAttachment extends CustomAttachment {
    private long masterUid;
    private long apprenticeUid;
    private String tips;

    /**
     * The caller must pass the tip subtype; the family comes from MentoringMissionAttachment so
     * the two stay in step.
     */
    public MentoringMissionTipsAttachment(int second) {
        super(MentoringMissionAttachment.CUSTOM_MSG_MENTORING, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing uids read as 0 and a missing tips as null.
        masterUid = data.getLongValue("masterUid");
        apprenticeUid = data.getLongValue("apprenticeUid");
        tips = data.getString("tips");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("masterUid", masterUid);
        data.put("apprenticeUid", apprenticeUid);
        data.put("tips", tips);
        return data;
    }
}
