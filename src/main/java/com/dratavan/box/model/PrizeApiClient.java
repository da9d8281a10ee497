/*
 * Wraps the four hit-ball HTTP endpoints in one lazily built singleton. Each public method calls
 * the Retrofit interface Api and composes an RxHelper transformer onto the Single. Calls that need
 * a user send the current uid from AuthModel, and the draw also sends the login ticket.
 * getBoxPrizes and getHitballRecords keep the ServiceResult wrapper and only apply
 * handleSchedulers. drawHitball and loadUserKey go through handleCommon, whose result type shows
 * that it unwraps ServiceResult<T> to T.
 */
package com.dratavan.box.model;

import com.dratavan.box.bean.PrizeBoxData;
import com.dratavan.hitball.bean.DrawHitballResult;
import com.dratavan.hitball.event.HitballUserkeyEvent;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The prize boxes (hit-ball): the prizes of the boxes, drawing, the user's keys and the user's
 * draws.
 */
public class PrizeApiClient {

    /**
     * Built once, together with the singleton, from the Retrofit interface below.
     */
    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * Holder class: INSTANCE is created the first time getInstance runs, and class initialisation
     * makes that creation happen only once, even across threads.
     */
    private static final class Helper {
        private static final PrizeApiClient INSTANCE = new PrizeApiClient();
    }

    public static PrizeApiClient getInstance() {
        return Helper.INSTANCE;
    }

    private PrizeApiClient() {
    }

    public Single<ServiceResult<PrizeBoxData>> getBoxPrizes() {
        return api.getBoxPrizes().compose(RxHelper.<ServiceResult<PrizeBoxData>>handleSchedulers());
    }

    /**
     * page and pageSize go to the server unchanged. The uid is read when this method is called, so
     * the records follow whoever is logged in at that moment.
     */
    public Single<ServiceResult<List<PrizeInfo>>> getHitballRecords(int page, int pageSize) {
        return api.getHitballRecords(AuthModel.get().getCurrentUid(), page, pageSize)
                .compose(RxHelper.<ServiceResult<List<PrizeInfo>>>handleSchedulers());
    }

    /**
     * Hits the balls of the box the given number of times; a gold balance too low gives the
     * balance error.
     */
    public Single<DrawHitballResult> drawHitball(int times, int boxType) {
        return api.drawHitball(AuthModel.get().getCurrentUid(), times, boxType, AuthModel.get().getTicket())
                .compose(RxHelper.<DrawHitballResult>handleCommon());
    }

    /**
     * Fetches the user's keys; the number goes out as a HitballUserkeyEvent.
     */
    public void loadUserKey() {
        // The subscription is not kept and the error handler is empty. A failed request therefore
        // posts no event, and listeners keep the last key count they saw.
        api.getUserKey(AuthModel.get().getCurrentUid()).compose(RxHelper.<Long>handleCommon())
                .subscribe(keyNum -> EventBus.getDefault().post(new HitballUserkeyEvent(keyNum)), throwable -> {
                });
    }

    private interface Api {
        @GET("/hitball/prizes")
        Single<ServiceResult<PrizeBoxData>> getBoxPrizes();

        @GET("/hitball/record")
        Single<ServiceResult<List<PrizeInfo>>> getHitballRecords(@Query("uid") long uid, @Query("page") int page,
                                                                 @Query("pageSize") int pageSize);

        @POST("/hitball/draw")
        Single<ServiceResult<DrawHitballResult>> drawHitball(@Query("uid") long uid, @Query("times") int times,
                                                             @Query("boxType") int boxType, @Query("ticket") String ticket);

        @GET("/hitball/key")
        Single<ServiceResult<Long>> getUserKey(@Query("uid") long uid);
    }
}
