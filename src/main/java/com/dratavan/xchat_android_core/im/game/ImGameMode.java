/*
 * Runs the invite flow as a singleton. sendRoomSponsorGameMsg posts an invite and records its time
 * and message, getRoomTime and isValid check the cooldown and open window against the clock,
 * getGameUrl fetches play pages for an accepting member, and sendRoomGameReponseMsg posts the
 * acceptance. The recorded invite is shared by sendRoomGameCancelMsg and exitCancelGame, so
 * leaving cancels the member's own open invite at most once.
 */
package com.dratavan.xchat_android_core.im.game;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.im.custom.bean.GameRespondAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ImGameAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.game.GameUrlInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Game invites in a room: one member invites (35/351), another accepts (37/371) and both play;
 * the inviter may cancel (37/372). An invite is open for TIME seconds, and a member may invite
 * again gameFrequency seconds after the last invite.
 */
public class ImGameMode {

    /**
     * In seconds; isValid multiplies it by 1000L to compare against millisecond timestamps.
     */
    public static final int TIME = 60;
    /**
     * Not final, so other code may change the cooldown; getRoomTime reads it on every call.
     */
    public static int gameFrequency = 60;

    private static final ImGameMode INSTANCE = new ImGameMode();

    private final Api api = ApiServiceFactory.create(Api.class);
    /**
     * Millisecond start of this member's last invite; 0 until the first, which makes getRoomTime
     * return 0.
     */
    private long lastSponsorTime;
    /**
     * This member's latest invite, held in memory and cleared on cancel or exit.
     */
    private ChatRoomMessage lastInvite;

    public static ImGameMode get() {
        return INSTANCE;
    }

    /** Seconds until this member may invite again; 0 when it may now. */
    public int getRoomTime() {
        // Integer division truncates: 25,900 ms since the last invite gives 25 seconds, so with
        // gameFrequency 60 the method returns 35.
        long passed = (System.currentTimeMillis() - lastSponsorTime) / 1000;
        return passed >= gameFrequency ? 0 : (int) (gameFrequency - passed);
    }

    public void sendRoomSponsorGameMsg(GameInfo gameInfo) {
        ImGameInfo imGameInfo = new ImGameInfo();
        imGameInfo.setStartUid(AuthModel.get().getCurrentUid());
        imGameInfo.setNick(UserModel.get().getNick());
        imGameInfo.setGameInfo(gameInfo);
        imGameInfo.setStartTime(System.currentTimeMillis());
        imGameInfo.setStatus(1);
        ImGameAttachment attachment = new ImGameAttachment(35, 351);
        attachment.setImGameInfo(imGameInfo);
        ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), attachment);
        // Set before the send is attempted, so the cooldown and lastInvite take effect whatever
        // the send's outcome.
        lastSponsorTime = imGameInfo.getStartTime();
        lastInvite = message;
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe((sent, throwable) -> {
                    if (throwable == null) {
                        // Only a send that ended without an error is handed to addMessages.
                        IMNetEaseManager.get().addMessages(message);
                    }
                });
    }

    /** Whether the invite is still open. */
    public boolean isValid(ImGameInfo imGameInfo) {
        // An invite started at 1,000,000 ms with status 1 stays open while now is below 1,060,000.
        return imGameInfo.getStatus() == 1
                && imGameInfo.getStartTime() + TIME * 1000L > System.currentTimeMillis();
    }

    /** Accepts the invite of fromUid: the pages both will play on. */
    public Single<ImGameUrlInfo> getGameUrl(long fromUid, String fromNick, long uid, String nick,
                                            String gameId, String channel, String msgId) {
        // RxHelper.handleCommon turns the ServiceResult stream into one of its ImGameUrlInfo.
        return api.getGameUrl(fromUid, fromNick, uid, nick, gameId, channel, msgId)
                .compose(RxHelper.handleCommon());
    }

    public Single<GameUrlInfo> getWatchGameUrl(String gameId, String channel, String msgId) {
        // Uses the room the member is in now.
        return GameModel.get().getWatchGameUrl(AvRoomDataManager.get().getRoomId(), gameId, channel);
    }

    /** Tells the room that this member accepted the invite, naming the page its inviter plays on. */
    public void sendRoomGameReponseMsg(String gameUrl, ChatRoomMessage invite, HttpCallback<ChatRoomMessage> callback) {
        ImGameInfo imGameInfo = ((ImGameAttachment) invite.getAttachment()).getImGameInfo();
        // A fresh info is built instead of editing the received one, so the invite keeps status 1
        // while the answer carries status 2, the acceptor, the invite's message id and gameUrl.
        ImGameInfo answer = new ImGameInfo();
        answer.setStartUid(imGameInfo.getStartUid());
        answer.setNick(imGameInfo.getNick());
        answer.setGameInfo(imGameInfo.getGameInfo());
        answer.setStartTime(imGameInfo.getStartTime());
        answer.setStatus(2);
        answer.setAcceptUid(AuthModel.get().getCurrentUid());
        answer.setUuId(invite.getMsgID());
        answer.setGameUrl(gameUrl);
        GameRespondAttachment attachment = new GameRespondAttachment(37, 371);
        attachment.setImGameInfo(answer);
        // Sent to the session the invite arrived in, with the outcome reported through callback.
        IMNetEaseManager.get().sendChatRoomMessage(
                ChatRoomMessageBuilder.createCustomMessage(invite.getSessionId(), attachment), callback);
    }

    /** Tells the room that this member's invites are no longer open. */
    public void sendRoomGameCancelMsg(ChatRoomMessage invite) {
        GameRespondAttachment attachment = new GameRespondAttachment(37, 372);
        // The invite's info goes out unchanged; the 37/372 type marks it as a cancel. The send's
        // outcome is ignored.
        attachment.setImGameInfo(((ImGameAttachment) invite.getAttachment()).getImGameInfo());
        IMNetEaseManager.get().sendChatRoomMessage(
                ChatRoomMessageBuilder.createCustomMessage(invite.getSessionId(), attachment), false)
                .subscribe((sent, throwable) -> {
                });
        // Compared by reference, so cancelling an older invite leaves a newer lastInvite in place.
        if (invite == lastInvite) {
            lastInvite = null;
        }
    }

    /** Leaves this member's own open invite: cancelled in the room when cancel is true. */
    public void exitCancelGame(boolean cancel) {
        // Read and cleared before any send, so a second call does nothing.
        ChatRoomMessage invite = lastInvite;
        lastInvite = null;
        // With cancel true, leaving 30 s after the invite sends a cancel; leaving 70 s after sends
        // none.
        if (cancel && invite != null && isValid(((ImGameAttachment) invite.getAttachment()).getImGameInfo())) {
            sendRoomGameCancelMsg(invite);
        }
    }

    /** Tells the opponent of a finished game what this member does next (gameType 1 ready, 3 plays again). */
    public void sendNotify(String uid, int gameType) {
        JSONObject content = new JSONObject();
        // Sent as a P2P custom notification with content such as {"gameType":3}.
        content.put("gameType", gameType);
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(uid);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content.toJSONString());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /** The picture shared for a game's result (type 1 won, 2 lost, 3 draw). */
    public Single<String> getShareImg(int type) {
        return api.getShareImg(AuthModel.get().getCurrentUid(), type).compose(RxHelper.handleCommon());
    }

    /**
     * Each method maps its arguments to query parameters of a GET and answers with a ServiceResult
     * wrapper.
     */
    private interface Api {

        @GET("/game/invite/url")
        Single<ServiceResult<ImGameUrlInfo>> getGameUrl(@Query("fromUid") long fromUid, @Query("fromNick") String fromNick,
                                                        @Query("uid") long uid, @Query("nick") String nick,
                                                        @Query("gameId") String gameId, @Query("channel") String channel,
                                                        @Query("msgId") String msgId);

        @GET("/game/share/img")
        Single<ServiceResult<String>> getShareImg(@Query("uid") long uid, @Query("type") int type);
    }
}
