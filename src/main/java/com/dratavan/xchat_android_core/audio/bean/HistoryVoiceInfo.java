package com.dratavan.xchat_android_core.audio.bean;

import lombok.Data;

/**
 * Whether the user has a voice for matching, and the voice recorded before, if any.
 */
@Data
public class HistoryVoiceInfo {
    private boolean hasVoice;
    private HistoryVoiceBean historyVoice;

    @Data
    public static class HistoryVoiceBean {
        private long id;
        private String voiceUrl;
        private int voiceLength;
    }
}
