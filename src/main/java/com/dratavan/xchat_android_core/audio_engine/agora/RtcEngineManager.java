/*
 * Implements AudioEngineManager on top of Agora's RtcEngine. enterChannel creates and configures
 * the engine only when none exists, then joins the channel named after the room id. The engine
 * reports back through EngineEventHandler, which feeds RtcEngineHandler. Both read the state that
 * this class keeps: uid, the mute flags, needRecord, inRoom and the speaker position list. The
 * mute setters store a request only when the engine accepts it, so the rejoin paths can apply the
 * stored flags again. Every wrapper does nothing or returns -1 when there is no engine.
 */
package com.dratavan.xchat_android_core.audio_engine.agora;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.dratavan.xchat_android_core.Env;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.Locale;

public class RtcEngineManager extends AudioEngineManager {

    /**
     * Null until enterChannel creates it and again after leaveChannel or resetChannel. Every
     * method other than enterChannel checks it before use.
     */
    public RtcEngine mRtcEngine;

    public Handler handler = new RtcEngineHandler(this);

    /**
     * Replaced in enterChannel each time a new engine is built, which resets its first-join flag.
     */
    public EngineEventHandler eventHandler = new EngineEventHandler(this);

    @Override
    public void startRtcEngine(long uid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        joinChannel(roomInfo.getRoomId(), uid);
        // Example: owner uid 500 in a type-2 room becomes broadcaster, but in a type-3 room joins
        // as audience. Every other user joins as audience.
        if (roomInfo.getUid() == uid && roomInfo.getType() != 3) {
            setRole(Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            setRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    @Override
    public void reJoinChannel(long roomId, long uid) {
        // Profile 2 and scenario 3 only take effect when this call has to build a new engine. The
        // stored mute flags are applied again after the join because they only act on a live
        // engine.
        enterChannel(roomId, (int) uid, 2, 3);
        setRemoteMute(isRemoteMute);
        setMute(isMute);
    }

    @Override
    public void reJoinHighQualityChannel(long roomId, long uid, boolean needRecord) {
        // Saved before entering, so the message-0 handling of this join can start recording.
        this.needRecord = needRecord;
        enterChannel(roomId, (int) uid, 4, 1);
        setRemoteMute(isRemoteMute);
        setMute(isMute);
    }

    @Override
    protected void initRtcEngine(long roomId, long uid, int audioProfile, int audioScenario) {
        this.uid = "" + uid;
        // Both mute flags are cleared before entering, so a fresh session starts unmuted.
        this.isMute = false;
        this.isRemoteMute = false;
        enterChannel(roomId, (int) uid, audioProfile, audioScenario);
    }

    @Override
    protected void enterChannel(long roomId, int uid, int audioProfile, int audioScenario) {
        // All setup below runs only on creation. If an engine already exists, the given profile
        // and scenario are ignored and only joinChannel runs.
        if (mRtcEngine == null) {
            try {
                eventHandler = new EngineEventHandler(this);
                Env.isDebug();
                mRtcEngine = RtcEngine.create(BasicConfig.INSTANCE.getAppContext(),
                        "YOUR_AGORA_APP_ID", eventHandler);
            } catch (Exception e) {
                // A failure to create the engine is rethrown unchecked with its stack trace, so
                // the caller cannot continue without an engine.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

            mRtcEngine.setAudioProfile(audioProfile, audioScenario);
            // Volume reports arrive every 600 ms with a smoothing factor of 3. Each report becomes
            // a message 1 for RtcEngineHandler.
            mRtcEngine.enableAudioVolumeIndication(600, 3, false);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.setExternalVideoSource(true, false, true);
            // 960 samples per callback at 48000 Hz is 20 ms of two-channel audio.
            mRtcEngine.setRecordingAudioFrameParameters(48000, 2, 2, 960);
            mRtcEngine.setVideoProfile(30, false);
            mRtcEngine.enableDualStreamMode(true);
            mRtcEngine.setParameters(String.format(Locale.US, "{\"che.audio.headset.monitoring,true\"}"));
            mRtcEngine.setParameters(String.format(Locale.US, "{\"che.audio.enable.androidlowlatencymode,true\"}"));
            mRtcEngine.setLogFile(Environment.getExternalStorageDirectory() + File.separator
                    + BasicConfig.INSTANCE.getAppContext().getPackageName() + "/log/agora-rtc.log");
        }
        // The call passes no token, uses the room id as the channel name and gives the uid already
        // narrowed to int by the caller.
        mRtcEngine.joinChannel(null, String.valueOf(roomId), null, uid);
    }

    @Override
    public int stopAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.stopAudioMixing();
        }
        return -1;
    }

    @Override
    public void resetChannel() {
        if (mRtcEngine != null) {
            // Unlike leaveChannel, this keeps the mute, record and inRoom flags so that a
            // following rejoin can apply them again. Pending handler messages are still dropped,
            // so stale callbacks are not processed.
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void leaveChannel() {
        if (mRtcEngine != null) {
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isMute = false;
        isRemoteMute = false;
        needRecord = false;
        inRoom = false;
    }

    @Override
    public void setRemoteMute(boolean isMute) {
        // The engine mutes when asked to or when isOpenAVRoomActivity is false, but the flag
        // records only the request. Example: with the room screen closed, setRemoteMute(false)
        // mutes the engine but stores false, and a later call made while the screen is open
        // unmutes it.
        if (mRtcEngine != null && mRtcEngine.muteAllRemoteAudioStreams(isMute || (!isOpenAVRoomActivity)) == 0) {
            isRemoteMute = isMute;
        }
    }

    @Override
    public void setRemoteMute(String uid, boolean isMute) {
        if (mRtcEngine != null) {
            // The uid string is parsed as a long and then narrowed to int.
            mRtcEngine.muteRemoteAudioStream((int) Long.parseLong(uid), isMute || (!isOpenAVRoomActivity));
        }
    }

    @Override
    public void setRole(int role) {
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(role);
        }
    }

    @Override
    public void setMute(boolean mute) {
        // Uses the same rule as setRemoteMute(boolean): the request is stored only when the engine
        // returns 0.
        if (mRtcEngine != null && mRtcEngine.muteLocalAudioStream(mute || (!isOpenAVRoomActivity)) == 0) {
            isMute = mute;
        }
    }

    @Override
    public void adjustAudioMixingVolume(int audioMixingVolume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustAudioMixingVolume(audioMixingVolume);
        }
    }

    @Override
    public void adjustRecordingSignalVolume(int adjustRecordingSignalVolume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustRecordingSignalVolume(adjustRecordingSignalVolume);
        }
    }

    @Override
    public int resumeAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.resumeAudioMixing();
        }
        return -1;
    }

    @Override
    public int pauseAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.pauseAudioMixing();
        }
        return -1;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        if (mRtcEngine != null) {
            // Any mix in progress is stopped first, so only one file plays at a time. A start that
            // throws returns -1, the same as having no engine.
            mRtcEngine.stopAudioMixing();
            try {
                return mRtcEngine.startAudioMixing(filePath,
                        loopback, false, cycle);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        if (mRtcEngine != null) {
            return mRtcEngine.getAudioMixingCurrentPosition();
        }
        return -1;
    }

    @Override
    public int getAudioMixingDuration() {
        if (mRtcEngine != null) {
            return mRtcEngine.getAudioMixingDuration();
        }
        return -1;
    }
}
