/*
 * Sets or cancels a countdown on one mic seat of a room through a single POST that sends the
 * current user's uid and ticket from AuthModel. One shared instance, created when the class loads,
 * holds the API interface built by ApiServiceFactory.
 */
package com.dratavan.xchat_android_core.countdown;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.countdown.bean.CountDownBean;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The countdown a room manager runs on a mic seat.
 */
public class CountDownModel extends BaseModel {
    private static final CountDownModel INSTANCE = new CountDownModel();

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    public static CountDownModel get() {
        return INSTANCE;
    }

    /**
     * Starts a countdown of countdownTime on the seat of the room; 0 cancels the running one.
     */
    public Single<CountDownBean> microCountdown(long roomUid, int micPosition, long countdownTime) {
        // The uid and ticket are read when this method runs, not when the Single is subscribed, so
        // a Single built before signing in again keeps the old ticket. handleCommon is handed the
        // CountDownBean constructor as a supplier of an empty bean.
        return api.microCountdown(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), roomUid, micPosition, countdownTime)
                .compose(RxHelper.handleCommon(CountDownBean::new));
    }

    interface Api {
        @POST("/room/mic/countdown")
        Single<ServiceResult<CountDownBean>> microCountdown(@Query("uid") long uid,
                                                            @Query("ticket") String ticket,
                                                            @Query("roomUid") long roomUid,
                                                            @Query("position") int position,
                                                            @Query("countdownTime") long countdownTime);
    }
}
