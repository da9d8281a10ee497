package com.dratavan.xchat_android_core.manager;

import com.evveza.im.WJSDK;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.message.constant.SessionType;
import com.evveza.im.business.message.entity.IMMessage;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

/**
 * The broadcasts that reach every logged-in account, from both IM SDKs: the app's IM's system
 * messages and NetEase's broadcast messages (their JSON content). Registered while the main
 * screen lives (onCreate / onDestroy); screens take them from the two flowables.
 */
public class IMBroadcastManager {
    private static final IMBroadcastManager INSTANCE = new IMBroadcastManager();

    private final PublishProcessor<IMMessage> wjBroadcastProcessor = PublishProcessor.create();
    private final PublishProcessor<String> nimBroadcastProcessor = PublishProcessor.create();

    private final com.evveza.im.business.Observer<ChatRoomMessage> wjObserver = message -> {
        if (message != null && message.getSessionType() == SessionType.SYSTEM) {
            wjBroadcastProcessor.onNext(message);
        }
    };

    private final Observer<BroadcastMessage> nimObserver = broadcastMessage -> {
        if (broadcastMessage != null && broadcastMessage.getContent() != null) {
            nimBroadcastProcessor.onNext(broadcastMessage.getContent());
        }
    };

    public static IMBroadcastManager get() {
        return INSTANCE;
    }

    private IMBroadcastManager() {
    }

    public void onCreate() {
        register(true);
    }

    public void onDestroy() {
        register(false);
    }

    private void register(boolean register) {
        WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(wjObserver, register);
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(nimObserver, register);
    }

    /** The app's IM's broadcasts (system messages), on the main thread. */
    public Flowable<IMMessage> getWjBroadcastFlowable() {
        return wjBroadcastProcessor;
    }

    /** NetEase's broadcasts' content, on the main thread. */
    public Flowable<String> getNimBroadcastFlowable() {
        return nimBroadcastProcessor;
    }
}
