/*
 * Fetches and clears contribution rankings for chat rooms over HTTP. The summary and the paged
 * ranking read the uid of AvRoomDataManager's current room info, and they fail early with an error
 * Single when no room is set. The personal ranking and both delete calls take explicit uids
 * instead. Results are shaped by RxHelper transformers or by Transformer, and the instance comes
 * from a lazy holder behind get().
 */
package com.dratavan.xchat_android_core.room.model;

import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomContributeListModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RoomContributeListModel extends BaseModel implements IRoomContributeListModel {

    /**
     * One Retrofit service per instance, so with the holder one service is shared by all callers.
     */
    private Api api = ApiServiceFactory.create(Api.class);

    @Override
    public Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        // Checked before any request, so no call goes out without room info. The error is
        // delivered to the subscriber rather than thrown.
        if (null == AvRoomDataManager.get().mCurrentRoomInfo) {
            return Single.error(new Throwable("当前房间信息为null"));
        }
        // The uid is converted to a string because the endpoint declares roomUid as String.
        long uid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        // Unlike the other methods, the result passes through Transformer instead of an RxHelper
        // transformer.
        return api.getRankingSummary(String.valueOf(uid))
                .compose(new Transformer()) ;
    }

    @Override
    public Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int pageNo, String timeType) {
        if (null == AvRoomDataManager.get().mCurrentRoomInfo) {
            return Single.error(new Throwable("当前房间信息为null"));
        }
        long uid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        // Page size is fixed at 10, and pageNo and timeType pass through unchanged. The raw
        // ServiceResult is returned for the caller to check.
        return api.getSingleRoomContributeRanking(String.valueOf(uid), pageNo, 10, timeType)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<RoomContributeDataInfo> getPerSonRoomContributeRanking(long roomUid, long uid) {
        // Schedulers are applied first, and then handleCommon unwraps the response.
        return api.getPerSonRoomContributeRanking(roomUid, uid).compose(RxHelper.handleSchedulers()).compose(RxHelper.handleCommon());

    }

    @Override
    public Single<String> deleteRankingsAll(long roomUid) {
        // handleIgnoreData drops the response body and yields a String result, the same shape
        // deletePersonRankings uses.
        return api.deleteRankingsAll(roomUid)
                .compose(RxHelper.handleSchedulers())
                .compose(RxHelper.handleIgnoreData());
    }
    @Override
    public Single<String> deletePersonRankings(long roomUid, long uid) {
        return api.deletePersonRankings(roomUid,uid)
                .compose(RxHelper.handleSchedulers())
                .compose(RxHelper.handleIgnoreData());
    }

    public static RoomContributeListModel get() {
        return RoomContributeListModelHolder.instance;
    }

    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();
    }

    /**
     * The summary and the page list are GETs with query parameters, while the personal summary and
     * both deletes are form POSTs.
     */
    interface Api {

        @FormUrlEncoded
        @POST("/room/rankings/personal/delete")
        Single<ServiceResult<JsonElement>> deletePersonRankings(@Field("roomUid") long roomUid, @Field("uid") long uid);

        @FormUrlEncoded
        @POST("/room/rankings/personal/deleteAll")
        Single<ServiceResult<JsonElement>> deleteRankingsAll(@Field("roomUid")long roomIuk);



        @FormUrlEncoded
        @POST("/room/rankings/summary/personal")
        Single<ServiceResult<RoomContributeDataInfo>> getPerSonRoomContributeRanking(@Field("roomUid")long roomIuk, @Field("uid")long uid);


        /**
         * 获取当前房贡献榜单
         */
        @GET("/room/rankings/summary")
        Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary(@Query("roomUid") String roomUid);

        /**
         * 查询房间贡献榜单
         *
         * @param roomUid  房间uid
         * @param page     页数
         * @param pageSize 每页数量
         * @param type     榜单类型
         */

        @GET("/room/rankings")
       Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(@Query("roomUid") String roomUid,
                                                                          @Query("page") int page,
                                                                          @Query("pageSize") int pageSize,
                                                                          @Query("type") String type);
    }
}
