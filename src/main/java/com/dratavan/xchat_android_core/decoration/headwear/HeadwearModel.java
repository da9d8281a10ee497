package com.dratavan.xchat_android_core.decoration.headwear;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Headwear: the shop's and a user's lists, buy (or renew) one, give one to another user, and wear
 * one. payType 0 pays in gold, 1 in radish;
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
     * Page pageNo (from 1) of the shop's headwear, each with its status for the user queryUid
     * (owned with the days left, expired, or not owned); the answer comes unchanged.
     */
    public Single<ServiceResult<List<HeadWearInfo>>> getHeadWearShopList(String queryUid, int pageNo, int pageSize) {
        return api.shopList(AuthModel.get().getCurrentUid(), queryUid, pageNo, pageSize, AuthModel.get().getTicket());
    }

    /**
     * Page pageNo (from 1) of the headwear the user queryUid owns or had (expired ones too), the
     * one worn marked as used; the answer comes unchanged.
     */
    public Single<ServiceResult<List<HeadWearInfo>>> getUserHeadWears(String queryUid, int pageNo, int pageSize) {
        return api.userList(AuthModel.get().getCurrentUid(), queryUid, pageNo, pageSize, AuthModel.get().getTicket());
    }

    /**
     * Wears the headwear (id "0" takes off the one worn); gives the server's message.
     */
    public Single<String> useHeadWear(String headwearId) {
        return api.use(AuthModel.get().getCurrentUid(), headwearId, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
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
         * 头饰商城列表
         */
        @GET("headwear/mall/list")
        Single<ServiceResult<List<HeadWearInfo>>> shopList(@Query("uid") long uid, @Query("queryUid") String queryUid,
                                                           @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                           @Query("ticket") String ticket);

        /**
         * 用户的头饰列表
         */
        @GET("headwear/user/list")
        Single<ServiceResult<List<HeadWearInfo>>> userList(@Query("uid") long uid, @Query("queryUid") String queryUid,
                                                           @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                           @Query("ticket") String ticket);

        /**
         * 使用头饰
         */
        @POST("headwear/use")
        Single<ServiceResult<String>> use(@Query("uid") long uid, @Query("headwearId") String headwearId,
                                          @Query("ticket") String ticket);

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
