// Stand-in for the Agora voice SDK (io.agora.rtc): joins and leaves a channel on this device only, with no network and no sound.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Callbacks come on the main looper after the call that causes them, as the engine's own thread
 * would deliver them later. Nobody is ever heard, so volume reports name no speaker; audio mixing
 * and recording are accepted and play or write nothing.
 */
public class RtcEngine {

    private final IRtcEngineEventHandler eventHandler;
    private final Handler callbacks = new Handler(Looper.getMainLooper());

    /**
     * The channel joined, or null outside a channel.
     */
    private String channel;
    /**
     * Counts joins, so a join callback still pending after a leave is dropped.
     */
    private int session;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private int volumeInterval;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeInterval <= 0) {
                return;
            }
            eventHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
            callbacks.postDelayed(this, volumeInterval);
        }
    };

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /**
     * Refused with -1 while already in a channel.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        if (channel != null) {
            return -1;
        }
        channel = channelName;
        final int joined = ++session;
        callbacks.post(new Runnable() {
            @Override
            public void run() {
                if (channel != null && session == joined) {
                    eventHandler.onJoinChannelSuccess(channelName, uid, 0);
                }
            }
        });
        scheduleVolumeReports();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        callbacks.removeCallbacks(volumeReport);
        callbacks.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    /**
     * The handler hears of a change of role only inside a channel.
     */
    public int setClientRole(final int role) {
        final int oldRole = this.role;
        this.role = role;
        if (channel != null && oldRole != role) {
            callbacks.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onClientRoleChanged(oldRole, role);
                }
            });
        }
        return 0;
    }

    /**
     * A report every interval milliseconds while in a channel; 0 or less turns them off.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        scheduleVolumeReports();
        return 0;
    }

    private void scheduleVolumeReports() {
        callbacks.removeCallbacks(volumeReport);
        if (channel != null && volumeInterval > 0) {
            callbacks.postDelayed(volumeReport, volumeInterval);
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int startAudioRecording(String filePath, int quality) {
        return 0;
    }
}
