/*
 * Reads and writes the music and recording volumes in preferences under the keys "volume" and
 * "recordingVolume", falling back to 50 for either when nothing is stored yet.
 */
package com.dratavan.xchat_android_core.music.model;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.pref.PreferenceStore;

public class VolumeSetting {

    public static int getMusicVolume() {
        // Read once by PlayerModel at construction, so later changes made elsewhere are not seen
        // by it.
        return PreferenceStore.get(BasicConfig.INSTANCE.getAppContext()).getInt("volume", 50);
    }

    public static int getVoiceVolume() {
        return PreferenceStore.get(BasicConfig.INSTANCE.getAppContext()).getInt("recordingVolume", 50);
    }

    public static void putMusicVolume(int volume) {
        // Called by PlayerModel.seekVolume right after it updates its in-memory value.
        PreferenceStore.get(BasicConfig.INSTANCE.getAppContext()).putInt("volume", volume);
    }

    public static void putVoiceVolume(int volume) {
        PreferenceStore.get(BasicConfig.INSTANCE.getAppContext()).putInt("recordingVolume", volume);
    }
}
