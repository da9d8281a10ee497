package com.dratavan.xchat_android_core.decoration.car;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Cars: the shop's and a user's lists, buy (or renew) one, give one to another user, and drive one. payType 0 pays in gold, 1 in
 * radish; a short balance fails with the balance errors of RxHelper.
 */
public class CarModel extends BaseModel {
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private CarModel() {
    }

    public static CarModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Page pageNo (from 1) of the shop's cars, each with its status for the user queryUid (owned
     * with the days left, expired, or not owned); the answer comes unchanged.
     */
    public Single<ServiceResult<List<CarInfo>>> getCarShopList(String queryUid, int pageNo, int pageSize) {
        return api.shopList(AuthModel.get().getCurrentUid(), queryUid, pageNo, pageSize, AuthModel.get().getTicket());
    }

    /**
     * Page pageNo (from 1) of the cars the user queryUid owns or had (expired ones too), the one
     * driven marked as using; the answer comes unchanged.
     */
    public Single<ServiceResult<List<CarInfo>>> getUserCars(String queryUid, int pageNo, int pageSize) {
        return api.userList(AuthModel.get().getCurrentUid(), queryUid, pageNo, pageSize, AuthModel.get().getTicket());
    }

    /**
     * Buys the car for the current user, or renews it when owned; gives the server's message.
     */
    public Single<String> buyThisCarV2(int carId, int payType) {
        return api.buy(AuthModel.get().getCurrentUid(), carId, payType, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Gives the car to the target user, paid by the current user; gives the server's message.
     */
    public Single<String> sendCarV2(String targetUid, String carId, int payType) {
        return api.send(AuthModel.get().getCurrentUid(), targetUid, carId, payType, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Drives the car (0 drives none); the answer comes unchanged, on the main thread.
     */
    public Single<ServiceResult<String>> driveThisCar(int carId) {
        return api.use(AuthModel.get().getCurrentUid(), carId, AuthModel.get().getTicket())
                .compose(RxHelper.<ServiceResult<String>>handleSchAndExce());
    }

    private static final class Helper {
        private static final CarModel INSTANCE = new CarModel();
    }

    private interface Api {
        /**
         * 座驾商城列表
         */
        @GET("car/mall/list")
        Single<ServiceResult<List<CarInfo>>> shopList(@Query("uid") long uid, @Query("queryUid") String queryUid,
                                                      @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                      @Query("ticket") String ticket);

        /**
         * 用户的座驾列表
         */
        @GET("car/user/list")
        Single<ServiceResult<List<CarInfo>>> userList(@Query("uid") long uid, @Query("queryUid") String queryUid,
                                                      @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                      @Query("ticket") String ticket);

        /**
         * 购买或续费座驾
         */
        @POST("car/buy")
        Single<ServiceResult<String>> buy(@Query("uid") long uid, @Query("carId") int carId,
                                          @Query("payType") int payType, @Query("ticket") String ticket);

        /**
         * 赠送座驾
         */
        @POST("car/send")
        Single<ServiceResult<String>> send(@Query("uid") long uid, @Query("targetUid") String targetUid,
                                           @Query("carId") String carId, @Query("payType") int payType,
                                           @Query("ticket") String ticket);

        /**
         * 驾驶座驾
         */
        @POST("car/use")
        Single<ServiceResult<String>> use(@Query("uid") long uid, @Query("carId") int carId,
                                          @Query("ticket") String ticket);
    }
}
