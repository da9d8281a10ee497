/*
 * Wraps a VoiceLine in a Runnable whose run calls refresh on it, so the refresh can be posted or
 * scheduled as a task; create is its only way to build one.
 */
package com.dratavan.erban.audio;

import com.dratavan.erban.audio.widget.VoiceLine;

final class VoiceLineRunnable implements Runnable {
    private final VoiceLine voiceLine;

    private VoiceLineRunnable(VoiceLine voiceLine) {
        this.voiceLine = voiceLine;
    }

    static Runnable create(VoiceLine voiceLine) {
        return new VoiceLineRunnable(voiceLine);
    }

    @Override
    public void run() {
        this.voiceLine.refresh();
    }
}
