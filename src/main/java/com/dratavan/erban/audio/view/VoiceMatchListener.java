/*
 * Callback for voice matching: the matching state switching on or off, and a match result with two
 * flags.
 */
package com.dratavan.erban.audio.view;

import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;

public interface VoiceMatchListener {

    void onMatchingChanged(boolean isMatching);

    void onMatched(VoiceMatchInfo voiceMatchInfo, boolean withPic, boolean withGift);
}
