/*
 * Reads and changes a room's settings on the server. Tags and room info go through mRoomService
 * and execute, both inherited from RoomBaseModel. Updates, the room assistant, leave mode and the
 * push to home go through this class's own Api. There are two update paths: the owner's
 * room/update, which also carries limitType, and a manager's room/updateByAdmin, which names the
 * owner's roomUid. Both resend the whole form. The pure-mode helpers are thin wrappers that fill
 * in the current user's uid and login ticket from AuthModel and call one of these two paths.
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A room's settings: its info (by the owner, or by a manager for the owner's room), tags, pure
 * mode, leave mode, the room assistant, and pushing the room to the home page.
 */
public class RoomSettingModel extends RoomBaseModel {
    /**
     * Created from this class's own Api interface; it sits next to the inherited mRoomService,
     * which the tag and room-info calls use instead.
     */
    private final Api api = ApiServiceFactory.create(Api.class);

    /** All room tags. */
    public Single<List<RoomSettingTabInfo>> requestTagAll() {
        // Sends the login ticket from AuthModel. The reply passes through handleBeanData first and
        // handleSchedulers second.
        return mRoomService.getRoomTagList(AuthModel.get().getTicket())
                .compose(RxHelper.<List<RoomSettingTabInfo>>handleBeanData())
                .compose(RxHelper.<List<RoomSettingTabInfo>>handleSchedulers());
    }

    /** The room of the owner roomUid. */
    public void requestRoomInfoFromService(long roomUid, HttpCallback<RoomInfo> callback) {
        // If the server gives no reply within 10 seconds, the Single fails with RxJava's
        // TimeoutException instead of waiting. It is turned into an Observable because that is the
        // form handed to the inherited execute, which passes the outcome to callback.
        execute(mRoomService.getRoomInfo(roomUid, AuthModel.get().getCurrentUid())
                .timeout(10L, TimeUnit.SECONDS).compose(RxHelper.handleSchedulers()).toObservable(), callback);
    }

    /** The owner changes his room. */
    public Single<RoomInfo> updateRoomInfo(String title, String roomDesc, String introduction, String roomPwd,
                                           String roomTag, int tagId, long uid, String ticket,
                                           boolean hasAnimationEffect, int audioQuality, String limitType,
                                           boolean isPureMode) {
        // The arguments go in the Api's field order, with uid first, not in the order this method
        // takes them. limitType is sent only on this owner path.
        return api.updateRoomInfo(uid, title, roomDesc, introduction, roomPwd, roomTag, tagId, ticket,
                hasAnimationEffect, audioQuality, limitType, isPureMode)
                .compose(RxHelper.<RoomInfo>handleCommon());
    }

    /** A manager (or super admin, uid) changes the room of the owner roomUid. */
    public Single<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String introduction,
                                          String roomPwd, String roomTag, int tagId, long uid, String ticket,
                                          boolean hasAnimationEffect, int audioQuality, boolean isPureMode) {
        // Sends no limitType. roomUid names the owner whose room changes, and uid names the
        // manager acting on it.
        return api.updateByAdmin(roomUid, title, roomDesc, introduction, roomPwd, roomTag, tagId, uid, ticket,
                hasAnimationEffect, audioQuality, isPureMode)
                .compose(RxHelper.<RoomInfo>handleCommon());
    }

    /** The owner switches pure mode, keeping the room's other settings. */
    public Single<RoomInfo> updateRoomPureModeForOwner(String title, String roomDesc, String introduction,
                                                       String roomPwd, String roomTag, int tagId,
                                                       boolean hasAnimationEffect, int audioQuality,
                                                       String limitType, boolean isPureMode) {
        // The form carries every field, so the settings kept are only the values the caller passes
        // back in. The current user's uid and ticket stand in for the owner.
        return updateRoomInfo(title, roomDesc, introduction, roomPwd, roomTag, tagId,
                AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), hasAnimationEffect, audioQuality,
                limitType, isPureMode);
    }

    /** A manager switches pure mode of the owner roomUid's room, keeping its other settings. */
    public Single<RoomInfo> updateRoomPureMode(long roomUid, String title, String roomDesc, String introduction,
                                               String roomPwd, String roomTag, int tagId,
                                               boolean hasAnimationEffect, int audioQuality, boolean isPureMode) {
        // Same as the owner's pure-mode switch, but goes through updateByAdmin: the current user
        // acts as manager on roomUid's room, and no limitType is sent.
        return updateByAdmin(roomUid, title, roomDesc, introduction, roomPwd, roomTag, tagId,
                AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), hasAnimationEffect, audioQuality,
                isPureMode);
    }

    /** Saves the room assistant's settings (a JSON body). */
    public Single<String> saveRoomHelper(RequestBody json) {
        // The caller builds the RequestBody, so its JSON and media type are sent exactly as given,
        // not form-encoded.
        return api.saveRoomHelper(json).compose(RxHelper.<JsonElement>handleIgnoreData());
    }

    /** The owner roomUid's room goes into leave mode. */
    public Single<String> leaveModeOpen(long roomUid) {
        // Open and close share one endpoint and differ only in the leaveMode field: true here,
        // false in leaveModeClose.
        return api.leaveMode(roomUid, true).compose(RxHelper.<JsonElement>handleIgnoreData());
    }

    public Single<String> leaveModeClose(long roomUid) {
        return api.leaveMode(roomUid, false).compose(RxHelper.<JsonElement>handleIgnoreData());
    }

    /** Pushes the room to the home page with a slogan; gives the server's message. */
    public Single<String> pushRoomToHome(long roomId, String slogan) {
        // Adds the current user's uid to the room id and slogan. The reply goes through
        // handleIgnoreData like the other plain actions.
        return api.pushRoomToHome(roomId, slogan, AuthModel.get().getCurrentUid())
                .compose(RxHelper.<JsonElement>handleIgnoreData());
    }

    private interface Api {
        @FormUrlEncoded
        @POST("room/update")
        Single<ServiceResult<RoomInfo>> updateRoomInfo(@Field("uid") long uid,
                                                       @Field("title") String title,
                                                       @Field("roomDesc") String roomDesc,
                                                       @Field("introduction") String introduction,
                                                       @Field("roomPwd") String roomPwd,
                                                       @Field("roomTag") String roomTag,
                                                       @Field("tagId") int tagId,
                                                       @Field("ticket") String ticket,
                                                       @Field("hasAnimationEffect") boolean hasAnimationEffect,
                                                       @Field("audioQuality") int audioQuality,
                                                       @Field("limitType") String limitType,
                                                       @Field("isPureMode") boolean isPureMode);

        /**
         * Same fields as room/update except limitType, plus roomUid placed before uid.
         */
        @FormUrlEncoded
        @POST("room/updateByAdmin")
        Single<ServiceResult<RoomInfo>> updateByAdmin(@Field("roomUid") long roomUid,
                                                      @Field("title") String title,
                                                      @Field("roomDesc") String roomDesc,
                                                      @Field("introduction") String introduction,
                                                      @Field("roomPwd") String roomPwd,
                                                      @Field("roomTag") String roomTag,
                                                      @Field("tagId") int tagId,
                                                      @Field("uid") long uid,
                                                      @Field("ticket") String ticket,
                                                      @Field("hasAnimationEffect") boolean hasAnimationEffect,
                                                      @Field("audioQuality") int audioQuality,
                                                      @Field("isPureMode") boolean isPureMode);

        @POST("/roomHelper/save")
        Single<ServiceResult<JsonElement>> saveRoomHelper(@Body RequestBody json);

        @FormUrlEncoded
        @POST("/room/leaveMode")
        Single<ServiceResult<JsonElement>> leaveMode(@Field("roomUid") long roomUid,
                                                     @Field("leaveMode") boolean leaveMode);

        /**
         * roomId is sent under the field name roomId, while the other room endpoints name theirs
         * roomUid.
         */
        @FormUrlEncoded
        @POST("/room/pushHome")
        Single<ServiceResult<JsonElement>> pushRoomToHome(@Field("roomId") long roomId,
                                                          @Field("slogan") String slogan,
                                                          @Field("uid") long uid);
    }
}
