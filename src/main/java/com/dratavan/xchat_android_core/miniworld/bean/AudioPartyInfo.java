package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * A voice-party room open in a world.
 */
@Data
public class AudioPartyInfo {
}
