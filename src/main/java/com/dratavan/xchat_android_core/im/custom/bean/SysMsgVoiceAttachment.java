/*
 * Wraps a VoiceInfo whose only field, reason, becomes the payload's "reason" key. The type pair
 * comes from the caller.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/** A system message about a voice (45/452, 453). */
@Getter
@Setter
public class SysMsgVoiceAttachment extends CustomAttachment {

    private VoiceInfo voiceInfo;

    public SysMsgVoiceAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        // A null voiceInfo gives a null payload.
        return (JSONObject) JSON.toJSON(voiceInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        // toJavaObject maps "reason" into a new VoiceInfo, which lombok's @Data gives accessors,
        // equals and hashCode.
        voiceInfo = data.toJavaObject(VoiceInfo.class);
    }

    /** Why the voice was reviewed as it was. */
    @Data
    public static class VoiceInfo {
        private String reason;
    }
}
