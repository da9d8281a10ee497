package com.dratavan.xchat_android_library.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * How {@link ExtAudioRecorder} records: uncompressed gives a WAV file (16-bit mono PCM at
 * 44.1 kHz from the microphone), otherwise an AAC file in an MPEG-4 container.
 */
public class AudioRecorderConfig {

    final boolean uncompressed;
    final int audioSource = MediaRecorder.AudioSource.MIC;
    final int sampleRate = 44100;
    final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecorderConfig(Builder builder) {
        this.uncompressed = builder.uncompressed;
    }

    public static class Builder {
        private boolean uncompressed;

        public Builder setUncompressed(boolean uncompressed) {
            this.uncompressed = uncompressed;
            return this;
        }

        public AudioRecorderConfig build() {
            return new AudioRecorderConfig(this);
        }
    }
}
