package com.dratavan.xchat_android_core.audio.bean;

import lombok.Data;

/**
 * Another user's voice offered in voice matching.
 */
@Data
public class VoiceMatchInfo {
    private long id;
    private long uid;
}
