/*
 * Processes the messages that EngineEventHandler queues, on the looper of the thread that created
 * this Handler. Message 0 marks the manager as in the room, notifies the IM layer only when it was
 * not in the room before, and may start a low-quality AAC recording. Message 1 turns a volume
 * report into mic positions, moves the current user to audience or mutes other users who hold no
 * mic, and publishes the positions as room event 13. The shared speakQueueMembersPosition list is
 * cleared and refilled on each report.
 */
package com.dratavan.xchat_android_core.audio_engine.agora;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.lang.ref.WeakReference;

public class RtcEngineHandler extends Handler {

    private WeakReference<RtcEngineManager> mReference;

    RtcEngineHandler(RtcEngineManager rtcEngineManager) {
        mReference = new WeakReference<>(rtcEngineManager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        RtcEngineManager manager = mReference.get();
        if (manager == null) {
            return;
        }
        if (msg.what == 0) {
            // inRoom is read and set on the singleton. leaveChannel sets it back to false, so the
            // notification fires once for each join that follows a leave.
            if (!RtcEngineManager.get().inRoom) {
                IMNetEaseManager.get().notifyJoinAvRoom();
            }
            RtcEngineManager.get().inRoom = true;

            if (manager.needRecord && manager.mRtcEngine != null) {
                // Example path: external storage, then the package name, then
                // "/audio/1700000000000.aac", where the file name is the current time in
                // milliseconds.
                manager.mRtcEngine.startAudioRecording(Environment.getExternalStorageDirectory() + File.separator
                        + BasicConfig.INSTANCE.getAppContext().getPackageName() + "/audio/" + System.currentTimeMillis() + ".aac",
                        Constants.AUDIO_RECORDING_QUALITY_LOW);
            }
        } else if (msg.what == 1) {
            IRtcEngineEventHandler.AudioVolumeInfo[] audioInfoList = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
            // With no current room, this returns before the list is cleared, so the positions from
            // the last report stay in it.
            if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                return;
            }
            // Cleared on every report, so the list only ever holds positions from the latest
            // speakers. The same list object is sent with event 13.
            if (manager.speakQueueMembersPosition.size() > 0) {
                manager.speakQueueMembersPosition.clear();
            }
            if (audioInfoList == null || audioInfoList.length == 0) {
                return;
            }
            for (IRtcEngineEventHandler.AudioVolumeInfo audioInfo : audioInfoList) {
                int uid;
                if (audioInfo.uid == 0) {//0表示当前用户
                    // manager.uid is the decimal string that initRtcEngine stored, and it is
                    // parsed back here.
                    uid = Integer.valueOf(manager.uid);
                } else {
                    uid = audioInfo.uid;
                }
                int position = AvRoomDataManager.get().getMicPosition(uid);

                //该类型房间的房主不在麦上时,按-1位置处理
                if (uid == AvRoomDataManager.get().mCurrentRoomInfo.getUid()
                        && AvRoomDataManager.get().mCurrentRoomInfo.getType() == 2 && position == Integer.MIN_VALUE) {
                    position = -1;
                }


                // Integer.MIN_VALUE from getMicPosition means the speaker holds no mic. Example:
                // uid 1001 is reported with no mic and is not the current user, so
                // setRemoteMute("1001", true) is called. If the current user is the one with no
                // mic, they are switched to audience instead.
                if (position == Integer.MIN_VALUE && uid == AuthModel.get().getCurrentUid()) {
                    RtcEngineManager.get().setRole(Constants.CLIENT_ROLE_AUDIENCE);
                } else if (position == Integer.MIN_VALUE && uid != AuthModel.get().getCurrentUid()) {
                    RtcEngineManager.get().setRemoteMute("" + uid, true);
                }
                if (position != Integer.MIN_VALUE) {
                    manager.speakQueueMembersPosition.add(position);
                }
            }
            // Sent even when every speaker was filtered out, in which case the list is empty.
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                    .setEvent(13)
                    .setMicPositionList(manager.speakQueueMembersPosition));
        } else if (msg.what == 2) {
            //被禁言的用户uid
            Integer uid = (Integer) msg.obj;
        }
    }
}
