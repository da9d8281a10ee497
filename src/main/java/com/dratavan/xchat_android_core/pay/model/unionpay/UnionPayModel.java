package com.dratavan.xchat_android_core.pay.model.unionpay;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.pay.bean.unionpay.UnionPayOrder;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The bank-card (union pay) charge: the card chosen to pay with, the order being paid, and the query of
 * its result.
 */
public class UnionPayModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private volatile Object selectedBankInfo;
    private volatile UnionPayOrder unionPayOrder;

    public static UnionPayModel getInstance() {
        return Holder.INSTANCE;
    }

    private UnionPayModel() {
    }

    /**
     * The bank card chosen on the confirm dialog, as that dialog lists it.
     */
    public void setSelectedBankInfo(Object bankInfo) {
        selectedBankInfo = bankInfo;
    }

    /**
     * The order being paid, or null when none is.
     */
    public UnionPayOrder getUnionPayOrder() {
        return unionPayOrder;
    }

    /**
     * The result of the order (code 200 paid, 30014 failed, others still pending); on the thread it
     * arrives on.
     */
    public Single<ServiceResult<String>> unionPayResult(String orderNo) {
        return api.unionPayResult(AuthModel.get().getCurrentUid(), orderNo, AuthModel.get().getTicket());
    }

    public interface Api {
        @GET("/charge/unionpay/result")
        Single<ServiceResult<String>> unionPayResult(@Query("uid") long uid,
                                                     @Query("orderNo") String orderNo,
                                                     @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final UnionPayModel INSTANCE = new UnionPayModel();
    }
}
