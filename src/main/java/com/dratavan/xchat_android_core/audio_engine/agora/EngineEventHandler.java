/*
 * Receives the Agora RTC engine's callbacks and turns them into app actions. Channel join, rejoin
 * and leave are each logged as a verbose audio-log entry with type "1", "3" and "2". The first
 * successful join, volume reports and remote mute reports are passed to the manager's handler as
 * messages 0, 1 and 2, so that work runs on the handler's looper rather than on the engine's
 * callback thread. Poor network quality, broken connections and the end of audio mixing become
 * room events. The manager is held weakly, and the join, volume and mute callbacks check it before
 * use.
 */
package com.dratavan.xchat_android_core.audio_engine.agora;

import android.os.Message;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;

public class EngineEventHandler extends IRtcEngineEventHandler {

    /**
     * Weak, so this callback object, which the engine holds, does not by itself keep the manager
     * alive.
     */
    private WeakReference<RtcEngineManager> mReference;
    /**
     * Starts true and is cleared on the first successful join, so each instance sends message 0
     * only once. enterChannel creates a fresh instance whenever it builds a new engine, which arms
     * it again.
     */
    private boolean isEnter;

    EngineEventHandler(RtcEngineManager rtcEngineManager) {
        mReference = new WeakReference<>(rtcEngineManager);
        isEnter = true;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        //进入声网
        StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL).append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                .append("type", "1").append("room_id", channel));
        if (mReference.get() != null) {
            // A later onJoinChannelSuccess on the same engine still logs, but sends no second
            // message 0.
            if (isEnter) {
                isEnter = false;
                mReference.get().handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        //重新进入声网
        StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL).append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                .append("type", "3").append("room_id", channel));
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        //离开声网
        StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL).append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                .append("type", "2"));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
    }

    @Override
    public void onActiveSpeaker(int uid) {
        super.onActiveSpeaker(uid);
    }

    @Override
    public void onLastmileQuality(int quality) {
        super.onLastmileQuality(quality);
        // Agora quality ratings grow as the link gets worse, so POOR and every worse rating post
        // room event 26. Better ratings post nothing.
        if (quality >= Quality.POOR) {
            IMNetEaseManager.postRoomEvent(new RoomEvent().setEvent(26));
        }
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        //网络中断
        IMNetEaseManager.postRoomEvent(new RoomEvent().setEvent(27));
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        //网络丢失
        IMNetEaseManager.postRoomEvent(new RoomEvent().setEvent(27));
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        RtcEngineManager manager = mReference.get();
        if (manager != null) {
            // The speakers array is passed by reference as message obj and read later on the
            // handler thread. obtainMessage takes a message from Android's pool instead of
            // allocating one.
            Message message = manager.handler.obtainMessage();
            message.what = 1;
            message.obj = speakers;
            manager.handler.sendMessage(message);
        }
    }


    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
        RtcEngineManager manager = mReference.get();
        if (manager != null) {
            // Only mute reports reach the handler. An unmute report is dropped.
            if (muted) {
                Message message = manager.handler.obtainMessage();
                message.what = 2;
                message.obj = uid;
                manager.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        if (newRole == Constants.CLIENT_ROLE_BROADCASTER) {//成为主播后重新应用静音状态
            mReference.get().setMute(mReference.get().isMute);
        }
    }

    @Override
    public void onAudioMixingFinished() {
        super.onAudioMixingFinished();
        // Event 28 is emitted straight onto the chat-room observable rather than through
        // postRoomEvent.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                    .setEvent(28));
    }
}
