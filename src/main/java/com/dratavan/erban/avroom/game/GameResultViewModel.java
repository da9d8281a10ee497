/*
 * Holds the observable state the game-result dialog and its layout bind to: both players, praise
 * state, local and remote mute flags and the face image list. The constructor seeds these from the
 * cached login user, the room manager and the audio engine. Opponent info, praise state and faces
 * arrive asynchronously. It also reports a finished game to the server and the chat room. Face
 * notifications go to the opponent over the same custom-notification service the dialog observes.
 */
package com.dratavan.erban.avroom.game;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.erban.base.BaseViewModel;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.GameAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.game.GameAttachInfo;
import com.dratavan.xchat_android_core.room.game.GameEvent;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

public class GameResultViewModel extends BaseViewModel {

    /**
     * Starts as the cached login user; loadCurrentUser can replace it with a fresh fetch.
     */
    public ObservableField<UserInfo> currentUser = new ObservableField<>();
    /**
     * Empty until the Single from loadOpponentInfo is subscribed and succeeds; loadPraiseState and
     * sendFaceNotification read it.
     */
    public ObservableField<UserInfo> opponent = new ObservableField<>();
    public ObservableBoolean isPraised = new ObservableBoolean(false);
    public ObservableBoolean isMute = new ObservableBoolean(false);
    public ObservableBoolean isRemoteMute = new ObservableBoolean(false);
    public ObservableBoolean isOwnerOnMic = new ObservableBoolean(false);
    public ObservableBoolean isSendEnabled = new ObservableBoolean(true);
    public ObservableBoolean showDefault = new ObservableBoolean(true);
    public ObservableArrayList<String> faceUrls = new ObservableArrayList<>();

    public GameResultViewModel() {
        currentUser.set(UserModel.get().getCacheLoginUserInfo());
        isOwnerOnMic.set(AvRoomDataManager.get().isOwnerOnMic());
        isMute.set(AudioEngineManager.get().isMute);
        isRemoteMute.set(AudioEngineManager.get().isRemoteMute);
        // Faces are appended only when this fetch emits, so sendFaceNotification returns early
        // until then.
        GameModel.get().getGameFace().subscribe(list -> faceUrls.addAll(list));
    }

    public Single<UserInfo> loadOpponentInfo(long uid) {
        // Returns the Single without subscribing, so opponent is set only when the caller
        // subscribes and the fetch succeeds.
        return UserModel.get().getUserInfo(uid).doOnSuccess(userInfo -> opponent.set(userInfo));
    }

    public void loadCurrentUser(long uid) {
        UserModel.get().getUserInfo(uid).subscribe(userInfo -> currentUser.set(userInfo));
    }

    public View.OnClickListener muteClickListener = v -> {
        // Toggles the engine and then reads its flag back rather than negating locally, so the
        // observable shows the engine's own value.
        AudioEngineManager.get().setMute(!AudioEngineManager.get().isMute);
        isMute.set(AudioEngineManager.get().isMute);
    };

    public View.OnClickListener remoteMuteClickListener = v -> {
        AudioEngineManager.get().setRemoteMute(!AudioEngineManager.get().isRemoteMute);
        isRemoteMute.set(AudioEngineManager.get().isRemoteMute);
    };

    /**
     * Needs a non-null roomInfo and a cached login user. The status update and result save are
     * subscribed without handlers; the chat-room custom message carries the result and the user's
     * nick.
     */
    public void sendGameResult(String gameId, String channelId, RoomInfo roomInfo, GameResultInfo.ResultBean result) {
        GameModel.get().updateGameStatus(AuthModel.get().getCurrentUid(), 1, "", "", false).subscribe();
        GameModel.get().saveGameResult(gameId, channelId).subscribe();
        GameAttachment attachment = new GameAttachment(33, 334);
        GameAttachInfo info = new GameAttachInfo();
        info.setNick(UserModel.get().getCacheLoginUserInfo().getNick());
        info.setGameResultInfo(result);
        attachment.setGameInfo(info);
        ChatRoomMessage chatRoomMessage =
                ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(),attachment);
        IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onMessageSent((ChatRoomMessage) data);
            }

            public void onMessageSent(ChatRoomMessage data) {
                // On success GameEvent type 6 with the result is posted, then the sent message is
                // added to the local list at once.
                RxBus.get().post(new GameEvent().setType(6)
                        .setResultInfo(result));
                IMNetEaseManager.get().addMessagesImmediately(data);
            }

            @Override
            public void onFail(int code, String error) {
                // Failure posts the same type 6 event, so listeners receive the result whether or
                // not the chat message went out.
                RxBus.get().post(new GameEvent().setType(6)
                        .setResultInfo(result));
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                ImCallbackHelper.onSubscribe(this, disposable);
            }
        });
    }

    public void loadPraiseState() {
        // Precondition: opponent must already be set, because its uid is read without a check.
        PraiseModel.get().isPraised(opponent.get().getUid()).subscribe(isPraised -> this.isPraised.set(isPraised));
    }

    public void sendFaceNotification(int index) {
        // Returns quietly without an opponent or before faces load; index must lie within
        // faceUrls, for example 0 for the first face.
        if (opponent.get() == null || ListUtils.isListEmpty(faceUrls)) return;
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(opponent.get().getUid() + "");
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject json = new JSONObject();
        // The content has no gameType key, so the result dialog's observer leaves its labels alone
        // for these notifications.
        json.put("faceUrl", faceUrls.get(index));
        notification.setContent(json.toString());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
