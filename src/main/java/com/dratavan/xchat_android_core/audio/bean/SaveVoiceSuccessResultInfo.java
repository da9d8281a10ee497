package com.dratavan.xchat_android_core.audio.bean;

import lombok.Data;

/**
 * The voice the server saved.
 */
@Data
public class SaveVoiceSuccessResultInfo {
    private long id;
}
