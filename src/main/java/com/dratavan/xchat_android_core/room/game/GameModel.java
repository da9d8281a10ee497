/*
 * Holds the current user's room-game state in one shared instance: the chosen GameInfo, the last
 * recorded game status, and whether the user sits in the match pool. Server requests go through
 * the Retrofit Api. Their doOnSuccess hooks change gameStatus and inPool only after the request
 * succeeds, so nothing changes until a caller subscribes. The send methods build custom messages
 * with first 33 and a second code, and send them to the chat room the user is in. clear() resets
 * all three fields without calling the server.
 */
package com.dratavan.xchat_android_core.room.game;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.im.custom.bean.GameAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The room's mini games: the games on offer, the game chosen on the panel, its status on the
 * server and the match pool, and the game messages (first 33) to the room. The server's game
 * statuses: 1 a result is in, 2 choosing a game, 3 a game chosen, 5 the game started.
 */
public class GameModel extends BaseModel {

    /** Game status: choosing a game (a choice was cancelled). */
    public static final int STATUS_SELECT = 2;
    /** Game status: a game chosen, waiting for the other player. */
    public static final int STATUS_PREPARE = 3;

    private final Api api = ApiServiceFactory.create(Api.class);
    /**
     * This is set by setGameInfo, selectGameEnd and sendGameStartMsg. It is null before any of
     * these runs and after clear().
     */
    private GameInfo gameInfo;
    /**
     * Because the status starts at STATUS_SELECT, prepareGame stays false until updateGameStatus
     * succeeds with record true and status 3.
     */
    private int gameStatus = STATUS_SELECT;
    /**
     * Only a successful addPool or removePool, or clear(), changes this.
     */
    private boolean inPool;

    private static final class Helper {
        private static final GameModel INSTANCE = new GameModel();
    }

    public static GameModel get() {
        return Helper.INSTANCE;
    }

    private GameModel() {
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getGameId() {
        // This gives "" when no game is chosen; a chosen game without an id still gives null.
        return gameInfo == null ? "" : gameInfo.getGameId();
    }

    public String getGameName() {
        return gameInfo == null ? "" : gameInfo.getGameName();
    }

    /**
     * Whether the current user has chosen a game and waits for the other player.
     */
    public boolean prepareGame() {
        // Only a recorded status of 3 counts; statuses 1, 2 and 5 all give false.
        return gameStatus == STATUS_PREPARE;
    }

    /**
     * needRemovePool and cannAddPool read the same flag, so exactly one of them is true at any
     * time.
     */
    public boolean needRemovePool() {
        return inPool;
    }

    public boolean cannAddPool() {
        return !inPool;
    }

    /**
     * Leaving the room forgets the game.
     */
    public void clear() {
        // No request is sent here, so a pool entry held on the server is not removed by this call.
        gameInfo = null;
        gameStatus = STATUS_SELECT;
        inPool = false;
    }

    public Single<String> updateGameStatus(long roomUid, int status, String gameId, String gameName) {
        // This overload always records the new status locally.
        return updateGameStatus(roomUid, status, gameId, gameName, true);
    }

    /**
     * @param record whether the status becomes the current user's game status here too
     */
    public Single<String> updateGameStatus(long roomUid, int status, String gameId, String gameName, boolean record) {
        // A failed request skips doOnSuccess and leaves gameStatus unchanged. With record false,
        // the server is updated but local state is not.
        return api.updateGameStatus(roomUid, status, gameId, gameName)
                .compose(RxHelper.<String>handleIgnoreData())
                .doOnSuccess(s -> {
                    if (record) {
                        // For example, a successful call with status 3 sets gameStatus to 3, and
                        // prepareGame then returns true.
                        gameStatus = status;
                    }
                });
    }

    public Single<String> addPool(String gameId) {
        // inPool turns true only after the server accepts. Each subscription sends its own
        // request.
        return api.addPool(AuthModel.get().getCurrentUid(), gameId)
                .compose(RxHelper.<String>handleIgnoreData())
                .doOnSuccess(s -> inPool = true);
    }

    public Single<String> removePool(String gameId) {
        return api.removePool(AuthModel.get().getCurrentUid(), gameId)
                .compose(RxHelper.<String>handleIgnoreData())
                .doOnSuccess(s -> inPool = false);
    }

    /**
     * Opens or closes the room's quick-play mode.
     */
    public Single<String> changeGameModel(long roomUid, boolean isOpenGame) {
        // The boolean travels as a status of 1 for open and 0 for closed.
        return api.changeGameModel(roomUid, isOpenGame ? 1 : 0).compose(RxHelper.<String>handleIgnoreData());
    }

    public Single<List<GameInfo>> getHomeGameList() {
        return api.getHomeGameList().compose(RxHelper.<List<GameInfo>>handleCommon(ArrayList::new));
    }

    public Single<List<GameInfo>> getGameList(long roomUid) {
        return api.getGameList(roomUid).compose(RxHelper.<List<GameInfo>>handleCommon(ArrayList::new));
    }

    public Single<GameInfo> getGameInfoById(String gameId) {
        return api.getGameInfo(gameId).compose(RxHelper.<GameInfo>handleCommon());
    }

    public Single<GameUrlInfo> getGameUrl(long roomId, String gameId, String channel, int aiUid) {
        // uid is always the current user; roomId, gameId, channel and aiUid are passed through as
        // given.
        return api.getGameUrl(AuthModel.get().getCurrentUid(), roomId, gameId, channel, aiUid)
                .compose(RxHelper.<GameUrlInfo>handleCommon());
    }

    public Single<GameUrlInfo> getWatchGameUrl(long roomId, String gameId, String channel) {
        // This is the same request as getGameUrl but without aiUid, aimed at the watch endpoint.
        return api.getWatchGameUrl(AuthModel.get().getCurrentUid(), roomId, gameId, channel)
                .compose(RxHelper.<GameUrlInfo>handleCommon());
    }

    /**
     * The addresses of the faces shown on a game's result.
     */
    public Single<List<String>> getGameFace() {
        return api.getGameFace().compose(RxHelper.<List<String>>handleCommon(ArrayList::new));
    }

    public Single<String> saveGameResult(String gameId, String channelId) {
        return api.saveGameResult(AuthModel.get().getCurrentUid(), gameId, channelId)
                .compose(RxHelper.<String>handleIgnoreData());
    }

    /** The current user has chosen the game (331). */
    public void selectGameEnd(GameInfo gameInfo) {
        // The game is stored before the message goes out, so a later sendCancelPrepare carries
        // this same game.
        setGameInfo(gameInfo);
        sendGameMsg(331, gameInfo);
    }

    /** The choice is cancelled (335). */
    public void sendCancelPrepare() {
        // This sends whatever game is stored; after clear() the message carries a null game.
        sendGameMsg(335, gameInfo);
    }

    /** Quick-play mode opened (336). */
    public void sendOpenGame() {
        // These mode messages describe the room, not a game, so they carry no GameInfo.
        sendGameMsg(336, null);
    }

    /** Quick-play mode closed (337). */
    public void sendCloseGame() {
        sendGameMsg(337, null);
    }

    /** The current user joins the game (333). */
    public void sendGameStartMsg(GameInfo gameInfo) {
        // The game is stored first, as in selectGameEnd.
        setGameInfo(gameInfo);
        sendGameMsg(333, gameInfo);
    }

    private void sendGameMsg(int second, GameInfo gameInfo) {
        // Outside a room nothing is sent, and callers are not told.
        long roomId = AvRoomDataManager.get().getRoomId();
        if (roomId == 0) {
            return;
        }
        GameAttachInfo info = new GameAttachInfo();
        // The nick comes from the cached login user and is "" when none is cached.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        info.setNick(userInfo == null ? "" : userInfo.getNick());
        info.setGameInfo(gameInfo);
        // second is one of 331, 333, 335, 336 or 337, taken from the send methods above.
        GameAttachment attachment = new GameAttachment(33, second);
        attachment.setGameInfo(info);
        ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        // On success the sent message goes into the local list at once, so the sender sees it;
        // send errors are dropped.
        IMNetEaseManager.get().sendChatRoomMessage(message, false).subscribe(
                IMNetEaseManager.get()::addMessagesImmediately, throwable -> {
                });
    }

    /**
     * Every endpoint takes its parameters as query parameters, including the POSTs.
     */
    private interface Api {
        @POST("/game/status/update")
        Single<ServiceResult<String>> updateGameStatus(@Query("roomUid") long roomUid, @Query("status") int status,
                                                       @Query("gameId") String gameId, @Query("gameName") String gameName);

        @POST("/game/pool/add")
        Single<ServiceResult<String>> addPool(@Query("uid") long uid, @Query("gameId") String gameId);

        @POST("/game/pool/remove")
        Single<ServiceResult<String>> removePool(@Query("uid") long uid, @Query("gameId") String gameId);

        @POST("/game/room/mode")
        Single<ServiceResult<String>> changeGameModel(@Query("roomUid") long roomUid, @Query("status") int status);

        @GET("/game/home/list")
        Single<ServiceResult<List<GameInfo>>> getHomeGameList();

        @GET("/game/list")
        Single<ServiceResult<List<GameInfo>>> getGameList(@Query("roomUid") long roomUid);

        @GET("/game/get")
        Single<ServiceResult<GameInfo>> getGameInfo(@Query("gameId") String gameId);

        @GET("/game/url")
        Single<ServiceResult<GameUrlInfo>> getGameUrl(@Query("uid") long uid, @Query("roomId") long roomId,
                                                      @Query("gameId") String gameId, @Query("channel") String channel,
                                                      @Query("aiUid") int aiUid);

        @GET("/game/watch/url")
        Single<ServiceResult<GameUrlInfo>> getWatchGameUrl(@Query("uid") long uid, @Query("roomId") long roomId,
                                                           @Query("gameId") String gameId, @Query("channel") String channel);

        @GET("/game/face")
        Single<ServiceResult<List<String>>> getGameFace();

        @POST("/game/result/save")
        Single<ServiceResult<String>> saveGameResult(@Query("uid") long uid, @Query("gameId") String gameId,
                                                     @Query("channelId") String channelId);
    }
}
