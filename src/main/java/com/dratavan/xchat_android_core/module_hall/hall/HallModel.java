/*
 * Wraps two hall endpoints behind a single shared instance: reading a user's hall as the current
 * user sees it, and applying to join a hall. Each call reads the current uid and login ticket from
 * AuthModel when it is made, not when the model is built. getOwnerHallInfo unwraps its result
 * through handleCommon, while applyJoinHall goes through singleMainResult(true), so the two calls
 * hand back different shapes of result and need different handling.
 */
package com.dratavan.xchat_android_core.module_hall.hall;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.module_hall.hall.bean.OwnerHallInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Halls: a user's hall and applying to join one. Results come on the main thread.
 */
public class HallModel extends BaseModel {

    /**
     * The Retrofit service for the two endpoints below, made through the factory's lazy creator
     * rather than the plain create used elsewhere.
     */
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * The holder class is loaded on the first call here, so the instance is built then, once,
     * under the JVM's class initialization.
     */
    public static HallModel get() {
        return Holder.INSTANCE;
    }

    private HallModel() {
    }

    /**
     * The hall of the given user, as the current user sees it.
     */
    public Single<OwnerHallInfo> getOwnerHallInfo(long uid) {
        // targetUid names the hall's user; uid and ticket name the viewer.
        return api.getOwnerHallInfo(uid, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<OwnerHallInfo>handleCommon());
    }

    /**
     * Applies to join the hall; success gives the server's message.
     */
    public Single<String> applyJoinHall(long hallId) {
        return api.applyJoinHall(hallId, AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<String>singleMainResult(true));
    }

    private interface Api {
        @GET("/hall/owner/get")
        Single<ServiceResult<OwnerHallInfo>> getOwnerHallInfo(@Query("targetUid") long targetUid,
                                                              @Query("uid") long uid,
                                                              @Query("ticket") String ticket);

        /**
         * A POST whose parameters still travel in the query string, with no request body.
         */
        @POST("/hall/apply/join")
        Single<ServiceResult<String>> applyJoinHall(@Query("hallId") long hallId,
                                                    @Query("uid") long uid,
                                                    @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final HallModel INSTANCE = new HallModel();
    }
}
