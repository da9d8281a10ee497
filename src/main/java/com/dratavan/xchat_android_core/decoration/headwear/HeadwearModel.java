package com.dratavan.xchat_android_core.decoration.headwear;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Headwear: buy (or renew) one and give one to another user. payType 0 pays in gold, 1 in radish;
 * a short balance fails with the balance errors of RxHelper.
 */
public class HeadwearModel extends BaseModel {
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private HeadwearModel() {
    }

    public static HeadwearModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Buys the headwear for the current user, or renews it when owned; gives the server's message.
     */
    public Single<String> buyHeadWearV2(int headwearId, int payType) {
        return api.buy(AuthModel.get().getCurrentUid(), headwearId, payType, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Gives the headwear to the target user, paid by the current user; gives the server's message.
     */
    public Single<String> sendHeadWearV2(int payType, String headwearId, String targetUid) {
        return api.send(AuthModel.get().getCurrentUid(), targetUid, headwearId, payType, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    private static final class Helper {
        private static final HeadwearModel INSTANCE = new HeadwearModel();
    }

    private interface Api {
        /**
         * 购买或续费头饰
         */
        @POST("headwear/buy")
        Single<ServiceResult<String>> buy(@Query("uid") long uid, @Query("headwearId") int headwearId,
                                          @Query("payType") int payType, @Query("ticket") String ticket);

        /**
         * 赠送头饰
         */
        @POST("headwear/send")
        Single<ServiceResult<String>> send(@Query("uid") long uid, @Query("targetUid") String targetUid,
                                           @Query("headwearId") String headwearId, @Query("payType") int payType,
                                           @Query("ticket") String ticket);
    }
}
