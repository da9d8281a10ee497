package com.dratavan.xchat_android_core.audio.bean;

import lombok.Data;

/**
 * One of the user's own voices.
 */
@Data
public class UserVoiceInfo {
    private long id;
}
