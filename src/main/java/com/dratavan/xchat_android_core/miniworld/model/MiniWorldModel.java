package com.dratavan.xchat_android_core.miniworld.model;

import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyListInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MWChatInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldCategoryInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldDetailInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInWorldInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_core.miniworld.event.MiniWorldStateChangedEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Singleton over the mini world endpoints: the lists, joining and leaving a world, its rooms and its
 * group chat.
 */
public class MiniWorldModel extends BaseModel {
    private final Api api = ApiServiceFactory.create(Api.class);

    private MiniWorldModel() {
    }

    public static MiniWorldModel getInstance() {
        return Helper.INSTANCE;
    }

    /**
     * The categories of the world list; callers add their own threads.
     */
    public Single<List<MiniWorldCategoryInfo>> getCategoryList() {
        return api.categoryList().compose(RxHelper.handleBeanData());
    }

    /**
     * The worlds whose name matches the word, a page at a time; callers add their own threads.
     */
    public Single<List<MiniWorldInfo>> searchMiniWorldList(String word, int page, int pageSize) {
        return api.search(word, page, pageSize).compose(RxHelper.handleBeanData());
    }

    /**
     * The worlds of a category (-1: the ones the user joined), a page at a time; callers add their
     * own threads.
     */
    public Single<List<MiniWorldInfo>> getWorldList(String categoryId, int page, int pageSize) {
        return api.worldList(categoryId, page, pageSize, AuthModel.get().getCurrentUid()).compose(RxHelper.handleBeanData());
    }

    /**
     * The world as its page shows it, with the user's membership; callers add their own threads.
     */
    public Single<MiniWorldDetailInfo> getWorldDetail(long worldId) {
        return api.worldDetail(worldId, AuthModel.get().getCurrentUid()).compose(RxHelper.handleBeanData());
    }

    /**
     * Joins the world; listeners hear of it once the server took it.
     */
    public Single<String> joinWorld(long worldId) {
        return api.join(worldId, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData())
                .doOnSuccess(s -> EventBus.getDefault().post(new MiniWorldStateChangedEvent(true, worldId)));
    }

    /**
     * Leaves the world; listeners hear of it once the server took it.
     */
    public Single<String> exitWorld(long worldId) {
        return api.exit(worldId, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData())
                .doOnSuccess(s -> EventBus.getDefault().post(new MiniWorldStateChangedEvent(false, worldId)));
    }

    /**
     * The voice-party rooms open in the world, a page at a time.
     */
    public Single<AudioPartyListInfo> worldRoomList(long worldId, int page, int pageSize) {
        return api.roomList(worldId, page, pageSize, AuthModel.get().getCurrentUid()).compose(RxHelper.handleCommon());
    }

    /**
     * Whether the user is a member of the world the room's owner opened the room in; callers add
     * their own threads.
     */
    public Single<MiniWorldInWorldInfo> checkInWorld(long roomUid, long uid) {
        return api.checkInWorld(roomUid, uid).compose(RxHelper.handleBeanData());
    }

    /**
     * Turns the user's room into the world's voice-party room.
     */
    public Single<String> roomWorldModeOpen(long uid, long worldId) {
        return api.roomWorldModeOpen(uid, worldId, AuthModel.get().getTicket()).compose(RxHelper.handleIgnoreData());
    }

    /**
     * Turns the room back from the world's voice-party room.
     */
    public Single<String> roomWorldModeClose(long roomUid) {
        return api.roomWorldModeClose(roomUid, AuthModel.get().getTicket()).compose(RxHelper.handleIgnoreData());
    }

    /**
     * The world's group chat of that IM team or chat id.
     */
    public Single<MWChatInfo> groupChatGet(String chatId) {
        return api.groupChatGet(chatId, AuthModel.get().getCurrentUid()).compose(RxHelper.handleCommon());
    }

    /**
     * Changes the group chat's avatar or name (null leaves it as it is).
     */
    public Single<String> groupChatUpdate(long chatId, String avatar, String name) {
        return api.groupChatUpdate(chatId, avatar, name, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Changes the group chat's topic (its theme); the chat as it is afterwards.
     */
    public Single<MWChatInfo> groupChatTopicUpdate(long chatId, String topic) {
        return api.groupChatTopic(chatId, topic, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.handleBeanData());
    }

    /**
     * Mutes (true) or unmutes the group chat's notifications for the user.
     */
    public Single<String> muteGroupChat(long chatId, long uid, boolean mute) {
        return api.muteGroupChat(chatId, uid, mute, AuthModel.get().getTicket()).compose(RxHelper.handleIgnoreData());
    }

    /**
     * Leaves the world's group chat.
     */
    public Single<String> worldGroupChatExit(long chatId, long uid) {
        return api.groupChatExit(chatId, uid, AuthModel.get().getTicket()).compose(RxHelper.handleIgnoreData());
    }

    /**
     * Reports the user's activity of that type in the world's group chat.
     */
    Single<String> report(long worldId, int type) {
        return api.report(worldId, AuthModel.get().getCurrentUid(), type).compose(RxHelper.handleIgnoreData());
    }

    private interface Api {
        @GET("/world/category/list")
        Single<ServiceResult<List<MiniWorldCategoryInfo>>> categoryList();

        @GET("/world/search")
        Single<ServiceResult<List<MiniWorldInfo>>> search(@Query("key") String word, @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("/world/list")
        Single<ServiceResult<List<MiniWorldInfo>>> worldList(@Query("categoryId") String categoryId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("uid") long uid);

        @GET("/world/detail")
        Single<ServiceResult<MiniWorldDetailInfo>> worldDetail(@Query("worldId") long worldId, @Query("uid") long uid);

        @POST("/world/join")
        Single<ServiceResult<JsonElement>> join(@Query("worldId") long worldId, @Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/world/exit")
        Single<ServiceResult<JsonElement>> exit(@Query("worldId") long worldId, @Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/world/room/list")
        Single<ServiceResult<AudioPartyListInfo>> roomList(@Query("worldId") long worldId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("uid") long uid);

        @GET("/world/room/inWorld")
        Single<ServiceResult<MiniWorldInWorldInfo>> checkInWorld(@Query("roomUid") long roomUid, @Query("uid") long uid);

        @POST("/world/room/open")
        Single<ServiceResult<JsonElement>> roomWorldModeOpen(@Query("uid") long uid, @Query("worldId") long worldId, @Query("ticket") String ticket);

        @POST("/world/room/close")
        Single<ServiceResult<JsonElement>> roomWorldModeClose(@Query("roomUid") long roomUid, @Query("ticket") String ticket);

        @GET("/world/groupChat/get")
        Single<ServiceResult<MWChatInfo>> groupChatGet(@Query("chatId") String chatId, @Query("uid") long uid);

        @POST("/world/groupChat/update")
        Single<ServiceResult<JsonElement>> groupChatUpdate(@Query("chatId") long chatId, @Query("icon") String avatar, @Query("name") String name, @Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/world/groupChat/topic")
        Single<ServiceResult<MWChatInfo>> groupChatTopic(@Query("chatId") long chatId, @Query("topic") String topic, @Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/world/groupChat/mute")
        Single<ServiceResult<JsonElement>> muteGroupChat(@Query("chatId") long chatId, @Query("uid") long uid, @Query("mute") boolean mute, @Query("ticket") String ticket);

        @POST("/world/groupChat/exit")
        Single<ServiceResult<JsonElement>> groupChatExit(@Query("chatId") long chatId, @Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/world/groupChat/report")
        Single<ServiceResult<JsonElement>> report(@Query("worldId") long worldId, @Query("uid") long uid, @Query("type") int type);
    }

    private static final class Helper {
        private static final MiniWorldModel INSTANCE = new MiniWorldModel();
    }
}
