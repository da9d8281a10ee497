/*
 * Fetches the current user's bill pages and bill settings from the server through the Retrofit
 * interface Api, on the one instance that get() returns. Each public method reads the uid and
 * ticket from AuthModel at call time and calls one Api endpoint. All but the gift-income page then
 * unwrap the ServiceResult to its data with RxHelper.handleCommon, which the change of return
 * types shows, from Single<ServiceResult<X>> to Single<X>. The gift-income page instead hands back
 * the whole ServiceResult and sets its own threads.
 */
package com.dratavan.xchat_android_core.bills;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_core.bills.bean.WithdrawBillInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.google.gson.JsonElement;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's bills: pages of gift income, noble bills and withdrawals up to a day, the gold sum of a
 * period, and whether the gold bills prompt shows.
 */
public class BillModel extends BaseModel {

    /**
     * The Api proxy built by ApiServiceFactory; every public method of the model goes through it.
     */
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * Returns the one instance held by Holder, created on the first call.
     */
    public static BillModel get() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so that Holder's field is the only instance.
     */
    private BillModel() {
    }

    /**
     * A page of gift-income bills of the day queryTime (millis); the caller reads the result's code.
     */
    public Single<ServiceResult<IncomeListInfo>> getGiftIncomeBills(int pageNo, int pageSize, long queryTime) {
        // Subscribes on the io scheduler and delivers on the main thread; the ServiceResult is
        // passed through whole, so a failed code still arrives as a success of the Single and the
        // caller must check isSuccess or getCode.
        return api.getGiftIncomeBills(AuthModel.get().getCurrentUid(), pageNo, pageSize, queryTime,
                AuthModel.get().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A page (of 50) of noble bills of the day queryTime (millis).
     */
    public Single<NobleBillListInfo> loadNobleBillRecords(long queryTime, int pageNo) {
        // The page size is fixed at 50, and queryTime goes out as the date query; handleCommon
        // turns the Single of ServiceResult into a Single of the NobleBillListInfo alone.
        return api.getNobleBills(AuthModel.get().getCurrentUid(), pageNo, 50, queryTime, AuthModel.get().getTicket())
                .compose(RxHelper.<NobleBillListInfo>handleCommon());
    }

    /**
     * A page of the withdrawals up to the day queryTime (millis), the latest first.
     */
    public Single<List<WithdrawBillInfo>> getWithdrawBills(int pageNo, int pageSize, long queryTime) {
        // Unwrapped like the noble page, but with the caller's page size; unlike
        // getGiftIncomeBills, no subscribeOn or observeOn is applied here.
        return api.getWithdrawBills(AuthModel.get().getCurrentUid(), pageNo, pageSize, queryTime, AuthModel.get().getTicket())
                .compose(RxHelper.<List<WithdrawBillInfo>>handleCommon());
    }

    /**
     * Saves whether the gold bills prompt shows (1) or not (0).
     */
    public Single<JsonElement> setBillsShowFlag(int showFlag) {
        // Besides the result, handleCommon gets a supplier of JsonNull.INSTANCE; RxJava 2 forbids
        // null items in a Single, and JsonNull is a JsonElement that is not null.
        return api.setBillsShowFlag(AuthModel.get().getCurrentUid(), showFlag, AuthModel.get().getTicket())
                .compose(RxHelper.<JsonElement>handleCommon(() -> com.google.gson.JsonNull.INSTANCE));
    }

    /**
     * The gold spent between two times (millis).
     */
    public Single<Double> getBillsstatisticsSum(long startTime, long endTime) {
        // Both times go out as the startTime and endTime queries; here the supplier handed to
        // handleCommon yields 0.0, a non-null Double.
        return api.getBillsStatisticsSum(AuthModel.get().getCurrentUid(), startTime, endTime, AuthModel.get().getTicket())
                .compose(RxHelper.<Double>handleCommon(() -> 0.0));
    }

    /**
     * Retrofit endpoints; every argument, the ticket included, is sent as a query parameter, even
     * on the showFlag POST, which sends no body.
     */
    public interface Api {
        @GET("/bills/gift/income")
        Single<ServiceResult<IncomeListInfo>> getGiftIncomeBills(@Query("uid") long uid,
                                                                 @Query("pageNo") int pageNo,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("date") long date,
                                                                 @Query("ticket") String ticket);

        @GET("/bills/noble")
        Single<ServiceResult<NobleBillListInfo>> getNobleBills(@Query("uid") long uid,
                                                               @Query("pageNo") int pageNo,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("date") long date,
                                                               @Query("ticket") String ticket);

        @GET("/bills/withdraw")
        Single<ServiceResult<List<WithdrawBillInfo>>> getWithdrawBills(@Query("uid") long uid,
                                                                       @Query("pageNo") int pageNo,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("date") long date,
                                                                       @Query("ticket") String ticket);

        @POST("/bills/showFlag")
        Single<ServiceResult<JsonElement>> setBillsShowFlag(@Query("uid") long uid,
                                                            @Query("showFlag") int showFlag,
                                                            @Query("ticket") String ticket);

        @GET("/bills/statistics/sum")
        Single<ServiceResult<Double>> getBillsStatisticsSum(@Query("uid") long uid,
                                                            @Query("startTime") long startTime,
                                                            @Query("endTime") long endTime,
                                                            @Query("ticket") String ticket);
    }

    /**
     * Holder pattern: the JVM creates INSTANCE once, the first time get() reads it.
     */
    private static class Holder {
        private static final BillModel INSTANCE = new BillModel();
    }
}
