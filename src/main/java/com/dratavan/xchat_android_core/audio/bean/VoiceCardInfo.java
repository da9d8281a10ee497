package com.dratavan.xchat_android_core.audio.bean;

import lombok.Data;

/**
 * A card of lines to read aloud while recording a voice.
 */
@Data
public class VoiceCardInfo {
    private Long id;
}
