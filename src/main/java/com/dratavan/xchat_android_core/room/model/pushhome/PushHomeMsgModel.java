/*
 * Keeps one shared listener on incoming chat-room messages and a membership in the public chat
 * hall room, whose id comes from PublicChatHallDataManager. init registers the message stream and
 * then enters the room. unInit disposes the stream and then exits the room. Messages from the hall
 * room with a custom attachment whose first is 54 are turned into CommunityDynamicEvent or
 * ConnectRoomEvent and posted on EventBus. The isEntryRoomSuccess flag tracks the outcome of the
 * enter and exit callbacks.
 */
package com.dratavan.xchat_android_core.room.model.pushhome;

import android.annotation.SuppressLint;

import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.Observer;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.entity.MsgAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.pushhome.attachment.CommunityDynamicAttachment;
import com.dratavan.xchat_android_core.room.model.pushhome.attachment.ConnectRoomAttachment;
import com.dratavan.xchat_android_core.room.model.pushhome.event.CommunityDynamicEvent;
import com.dratavan.xchat_android_core.room.model.pushhome.event.ConnectRoomEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共聊天大厅类
 */

public class PushHomeMsgModel {

    private static final String TAG = PushHomeMsgModel.class.getSimpleName();

    /**
     * Set to true only in the success branch of enterRoom and back to false only when exitChatRoom
     * reports success, so a failed enter or exit leaves the previous value in place.
     */
    private boolean isEntryRoomSuccess;
    /**
     * Holds the subscription from registerReceiveMessage; disposing it runs the cancellable, which
     * unregisters the SDK observer.
     */
    private Disposable disposable;

    /**
     * The instance is created when Holder is first loaded, which happens on the first get() call
     * or the first direct use of Holder.instance.
     */
    public static class Holder {
        public static final PushHomeMsgModel instance = new PushHomeMsgModel();
    }

    public static PushHomeMsgModel get() {
        return Holder.instance;
    }

    private PushHomeMsgModel() {

    }

    /**
     * 注册消息监听，并进入房间
     */
    public void init() {
        // registerReceiveMessage disposes any earlier stream before subscribing, so calling init
        // again does not stack message listeners.
        registerReceiveMessage();
        enterRoom();
    }

    /**
     * 是否成功进入房间
     */
    public boolean isEntryRoomSuccess() {
        return isEntryRoomSuccess;
    }

    /**
     * 处理公聊大厅的自定义消息
     *
     * @param msg 消息体
     */
    private void notifyMessage(ChatRoomMessage msg) {
        if (msg == null) {
            return;
        }

        // The observer is registered without a room id, so messages whose session id differs from
        // the hall id are dropped here; for example, with a hall id of 2002, a message from room
        // 1001 is ignored.
        long msgRoomId = msg.getSessionId();//room_id
        long publicRoomId = PublicChatHallDataManager.get().getPublicChatHallId();
        if (msgRoomId != publicRoomId) {
            return;
        }

        if (msg.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment msgAttachment = msg.getAttachment();
            if (msgAttachment == null) {
                Logger.t(TAG).w("notifyMessage attachment is null.");
                return;
            }

            // Every custom attachment that reaches this point is cast to CustomAttachment, and its
            // first and second values choose the handler below.
            CustomAttachment customAttachment = (CustomAttachment) msg.getAttachment();
            int first = customAttachment.getFirst();
            int second = customAttachment.getSecond();
            Logger.d("notifyMessage first=" + first + " second=" + second);

            // Only first == 54 is handled. Inside it, second 541 casts to
            // CommunityDynamicAttachment and posts its world dynamic bean, and 542 casts to
            // ConnectRoomAttachment and posts its home room list. Any other second value falls to
            // the empty default and is ignored.
            if (54 == first) {
                //公聊大厅
                switch (second) {
                    case 541://动态消息
                    {
                        CommunityDynamicAttachment attachment = (CommunityDynamicAttachment) msgAttachment;
                        EventBus.getDefault().post(new CommunityDynamicEvent(attachment.getWorldDynamicBean()));
                    }
                    break;
                    case 542://连线消息
                    {
                        ConnectRoomAttachment attachment = (ConnectRoomAttachment) msgAttachment;
                        EventBus.getDefault().post(new ConnectRoomEvent(attachment.getHomeRoomListInfo()));
                    }
                    break;
                    default:
                }

            }
        }
    }

    /**
     * 注册消息监听
     */
    @SuppressLint("CheckResult")
    private void registerReceiveMessage() {
        // Drops a still-live earlier subscription, so this model never leaves two observers
        // registered with the SDK.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = Observable.create(new ObservableOnSubscribe<ChatRoomMessage>() {
            @Override
            public void subscribe(final ObservableEmitter<ChatRoomMessage> emitter) throws Exception {
                // The SDK callback pushes each message into the emitter and is unregistered when
                // the subscription is disposed. Subscription runs on io, and observeOn moves
                // handling and the EventBus posts to the main thread.
                Observer<ChatRoomMessage> observer = emitter::onNext;
                // Registration uses true and the cancellable below passes false for the same
                // observer object, which is why the lambda is kept in a local instead of being
                // created twice.
                WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, true);
                emitter.setCancellable(() -> WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, false));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatRoomMessage>() {
                    @Override
                    public void accept(ChatRoomMessage msg) throws Exception {
                        notifyMessage(msg);
                    }
                });
    }

    /**
     * 进入聊天室
     */
    @SuppressLint("CheckResult")
    private void enterRoom() {
        RoomInfo roomInfo = new RoomInfo();
        // The hall id is used both as the room id and as the room uid.
        long publicRoomId = PublicChatHallDataManager.get().getPublicChatHallId();
        roomInfo.setRoomId(publicRoomId);
        roomInfo.setUid(publicRoomId);
        Logger.t(TAG).d("enterRoom(HomePush) exe, roomId=" + publicRoomId);
        // The result value is not used; success only sets the flag, and an error is logged while
        // the flag keeps its prior value.
        AvRoomModel.get().enterRoom(roomInfo, 5)
                .subscribe((result, err) -> {
                    if (err != null) {
                        Logger.t(TAG).e("enterRoom(HomePush) fail, err=" + err.getMessage());
                    } else {
                        isEntryRoomSuccess = true;
                        Logger.t(TAG).d("enterRoom(HomePush) success roomId=" + publicRoomId);
                    }
                });
    }

    /**
     * 退出聊天室
     */
    private void exitRoom() {
        long publicRoomId = PublicChatHallDataManager.get().getPublicChatHallId();
        // The hall id is read again at exit time; the flag is cleared only in onSuccess, so after
        // onFail isEntryRoomSuccess still reflects the earlier enter.
        WJSDK.getService(ChatRoomService.class).exitChatRoom(publicRoomId, new CallBack<String, ErrorResult>() {
            @Override
            public void onSuccess(String s) {
                isEntryRoomSuccess = false;
                Logger.t(TAG).d("exitRoom(HomePush) onSuccess, s=" + s);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                Logger.t(TAG).e("exitRoom(HomePush) onFail, err=" + errorResult);
            }
        });
    }

    /**
     * Disposes and nulls the stream before exiting the room, so a later init registers a fresh
     * listener and enters again.
     */
    public void unInit() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        exitRoom();
    }
}
