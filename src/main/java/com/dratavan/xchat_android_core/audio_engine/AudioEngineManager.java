/*
 * Abstract base for the voice engine that holds the shared room and audio state, with a single
 * process-wide instance whose concrete class is RtcEngineManager. init stores the Context, and the
 * engine operations themselves are abstract and left to the subclass. The concrete methods here do
 * three things: forward member-based muting to the string-uid overload, answer speaking queries
 * from two position lists, and reapply the stored mute flags whenever an activity-open flag
 * changes.
 */
package com.dratavan.xchat_android_core.audio_engine;

import android.content.Context;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.xchat_android_core.audio_engine.agora.RtcEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音引擎的管理类
 */
public abstract class AudioEngineManager {
    protected Context context;
    /**
     * Role codes for the abstract role-taking methods.
     */
    public static final int ROLE_BROADCASTER = 1;
    public static final int ROLE_AUDIENCE = 2;
    public boolean inRoom;
    public String uid;
    public boolean isMute;
    public boolean isOpenAVRoomActivity;
    public boolean isOpenVoiceMatchActivity;
    public boolean isRemoteMute;
    public boolean isAudienceRole;
    //是否需要录制
    public boolean needRecord;
    public boolean isConnect;

    //是否需要回调声音
    protected volatile boolean enableLoopBack = false;
    public volatile boolean isMusicPlaying = false;
    //当前说话的人的麦下标
    public List<Integer> speakMembersPosition = new ArrayList<>();
    //当前上麦说话的人的队列表
    public List<Integer> speakQueueMembersPosition = new ArrayList<>();



    private static final class Helper{
        /**
         * Holder idiom: the JVM builds INSTANCE only when get() first touches Helper, and class
         * initialisation makes that creation happen once.
         */
        private static final AudioEngineManager INSTANCE = new RtcEngineManager();
    }

    protected AudioEngineManager() {

    }

    public static AudioEngineManager get() {
        return Helper.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }


    protected abstract void initRtcEngine(long channelID, long uid, int clientRole, int broadcastProfile);

    public void joinChannel(long channelID, long uid) {
        // Passes 0 for both client role and broadcast profile, which is neither ROLE_BROADCASTER
        // nor ROLE_AUDIENCE; how 0 is handled is up to the subclass.
        initRtcEngine(channelID,uid,0,0);
    }

    /**
     * 按指定角色和频道模式加入频道
     *
     * @param channelID      频道id
     * @param role           用户角色，主播or观众
     * @param profile        频道模式
     * @param needHighSignal need High Quality
     */
    protected abstract void enterChannel(long channelID, int role, int profile, int needHighSignal);

    public abstract void leaveChannel();

    public abstract void reJoinHighQualityChannel(long roomUid, long uid, boolean needHighSignal);

    public abstract void setMute(boolean isMute);

    //If true, stop receiving the audio stream of all remote users. If false, resume receiving the audio streams of all remote users. The default value is false.
    public abstract void setRemoteMute(boolean isMute);

    public abstract void setRemoteMute(String uid, boolean isMute);

    public void setRemoteMute(ChatRoomMember chatRoomMember, boolean isMute) {
        // A null member or a user id of 0 or below is ignored. Otherwise the numeric id becomes
        // its decimal string, so id 1234 is muted as "1234".
        if (chatRoomMember != null && chatRoomMember.getUserId() > 0) {
            setRemoteMute(String.valueOf(chatRoomMember.getUserId()), isMute);
        }
    }

    /**
     * 设置audience角色
     */
    public abstract void setRole(int role);

    public abstract void startRtcEngine(long attachUid);

    public abstract void adjustRecordingSignalVolume(int volume);

    public abstract void adjustAudioMixingVolume(int volume);

    public abstract int startAudioMixing(String filePath, boolean loopback, int cycle);

    public abstract int stopAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int getAudioMixingDuration();

    public abstract int getAudioMixingCurrentPosition();

    /**
     * 重新加入channel
     */
    public abstract void reJoinChannel(long channelID, long uid);

    public abstract void resetChannel();


    public boolean isSpeaking(int position) {
        // The int position is autoboxed, so contains compares by Integer value. A null list counts
        // as not speaking rather than throwing.
        return speakMembersPosition != null && speakMembersPosition.contains(position);
    }

    public boolean isQueueSpeaking(int position) {
        return speakQueueMembersPosition != null && speakQueueMembersPosition.contains(position);
    }

    /**
     * The flag is stored first, and then both stored mute states are pushed through the abstract
     * setters. The subclass therefore applies them again with the new activity flag already in
     * place.
     */
    public void setOpenAVRoomActivity(boolean openAVRoomActivity) {
        isOpenAVRoomActivity = openAVRoomActivity;
        //重新应用当前的静音状态
        setRemoteMute(isRemoteMute);
        setMute(isMute);
    }

    public void setOpenVoiceMatchActivity(boolean openVoiceMatchActivity) {
        isOpenVoiceMatchActivity = openVoiceMatchActivity;
        //重新应用当前的静音状态
        setRemoteMute(isRemoteMute);
        setMute(isMute);
    }

    public void switchLoopBack(boolean enableLoopBack) {
        this.enableLoopBack = enableLoopBack;
    }

    public boolean isEnableLoopBack() {
        return this.enableLoopBack;
    }
}
