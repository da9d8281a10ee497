/*
 * Lists a world's dynamics, likes, deletes and shares them, sends flowers and pages flower
 * records, each as a Retrofit call wrapped in an RxJava Single. Payloads are unwrapped with
 * RxHelper.handleCommon, and calls whose data is a JsonElement are mapped to String with
 * handleIgnoreData. delete, reportShare, sendFlower and getFlowerRecord also compose
 * handleSchedulers; getDynamicList and like do not. like records three statistics events before it
 * builds its request. Instances come from the singleton holder through get().
 */
package com.dratavan.xchat_android_core.community.dynamic;

import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.FlowerRecord;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class DynamicModel extends BaseModel implements IDynamicModel {
    private final Api api = ApiServiceFactory.create(Api.class);

    public static DynamicModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<WorldDynamicListResult> getDynamicList(long worldId, String lastId) {
        // The page size is fixed at 10 and types is fixed at "0,2". lastId is sent as the
        // dynamicId query parameter and acts as the cursor for the next page.
        return
                api
                        .apiGetDynamicList(worldId, lastId, 10, "0,2")
                        .compose(RxHelper.handleCommon());
    }

    @Override
    public Single<String> like(long worldId,long dynamicId, long likedUid, int status, int sourceType) {
       // sourceType chooses the page label for the first event. Values 2, 3 and 4 get their own
       // labels, and any other value, 1 included, keeps this default. For example, sourceType 3
       // gives "动态详情".
       String pageName="小世界客态页";
        if(sourceType==2){
            pageName="个人主页";
        }else if(sourceType==3){
            pageName="动态详情";
        }else if(sourceType==4){
            pageName="动态广场";
        }
        // All three events fire as soon as like() is called, before the request is subscribed, and
        // they fire even if the request fails. The third event labels status 1 as a like and any
        // other status as an unlike.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVEMT_WORLD_LIKE_MOMENTS,"点赞动态-区分-"+pageName);
        //点赞动态的次数，区分小世界
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_LIKE_MOMENTS_B,"点赞动态的次数，区分小世界-"+worldId);
        //点赞动态的次数
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_LIKE_MOMENTS_C,"点赞动态的次数，区分-"+(status==1?"点赞":"取消赞"));
        // status is sent unchanged; the interface doc gives 1 for like and 0 for unlike.
        return
                api
                        .apiLike(worldId,dynamicId, likedUid, status)
                        .compose(RxHelper.handleIgnoreData());
    }

    @Override
    public Single<String> delete(long worldId,long dynamicId) {
        return
                api
                        .apiDelete(worldId,dynamicId)
                        .compose(RxHelper.handleIgnoreData())
                        .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> reportShare(long uid, long worldId, long dynamicId) {
        // shareUid is the signed-in user from AuthModel, read at call time. The uid argument is
        // sent separately as the uid parameter.
        return
                api
                        .apiShare(uid, worldId, dynamicId, AuthModel.get().getCurrentUid())
                        .compose(RxHelper.handleIgnoreData())
                        .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> sendFlower(long dynamicId) {
        return
                api
                        .apiSendFlower(dynamicId)
                        .compose(RxHelper.handleIgnoreData())
                        .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<FlowerRecord> getFlowerRecord(int page, long dynamicId) {

        // The page size is fixed at 20. Here handleSchedulers is composed before handleCommon, the
        // reverse of the order used in delete, reportShare and sendFlower.
        return api
                .apiFlowerRecord(page, 20, dynamicId)
                .compose(RxHelper.handleSchedulers())
                .compose(RxHelper.handleCommon());
    }

    /**
     * All parameters go as query strings, including the POST used for listing. The flower paths
     * start with "/", so Retrofit resolves them from the host root rather than the base URL's
     * path.
     */
    private interface Api {

        /**
         * 获取动态数据
         */
        @POST("dynamic/list")
        Single<ServiceResult<WorldDynamicListResult>> apiGetDynamicList(@Query("worldId") long worldId, @Query("dynamicId") String timestamp, @Query("pageSize") int pageSize, @Query("types") String types);

        /**
         * 点赞
         * @param status    1点赞0取消点赞
         */
        @POST("dynamic/like")
        Single<ServiceResult<JsonElement>> apiLike(@Query("worldId") long worldId,@Query("dynamicId") long dynamicId, @Query("likedUid") long likedUid, @Query("status") int status);

        /**
         * 删除动态
         */
        @POST("dynamic/delete")
        Single<ServiceResult<JsonElement>> apiDelete(@Query("worldId") long worldId,@Query("dynamicId") long dynamicId);

        /**
         * 分享
         */
        @POST("dynamic/share")
        Single<ServiceResult<JsonElement>> apiShare(@Query("uid") long uid, @Query("worldId") long worldId, @Query("dynamicId") long dynamicId, @Query("shareUid") long shareUid);

        /**
         * 送花
         */
        @POST("/dynamic/flower")
        Single<ServiceResult<JsonElement>> apiSendFlower(@Query("dynamicId") long dynamicId);

        /**
         * 送花记录
         */
        @GET("/dynamic/flower/log")
        Single<ServiceResult<FlowerRecord>> apiFlowerRecord(@Query("page") int page, @Query("pageSize") int pageSize, @Query("dynamicId") long dynamicId);
    }

    /**
     * Holder class whose static field creates the single instance the first time get() reaches it.
     */
    private static final class Helper {
        public static final DynamicModel INSTANCE = new DynamicModel();
    }
}
