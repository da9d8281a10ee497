package com.dratavan.xchat_android_core.pay.model.alipay;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Alipay charge paid through the bank-union channel: the record of the order being paid, and the
 * query of its result.
 */
public class AliPayModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private volatile String recordId;
    private volatile boolean unionAliPay;

    public static AliPayModel get() {
        return Holder.INSTANCE;
    }

    private AliPayModel() {
    }

    /**
     * The order being paid through the union channel, or null when none is.
     */
    public String getRecordId() {
        return recordId;
    }

    public boolean isUnionAliPay() {
        return unionAliPay;
    }

    /**
     * The result of the order (code 200 paid, 30014 failed, others still pending); on the thread it
     * arrives on.
     */
    public Single<ServiceResult<String>> getUmsPayResult(String recordId) {
        return api.getUmsPayResult(AuthModel.get().getCurrentUid(), recordId, AuthModel.get().getTicket());
    }

    public interface Api {
        @GET("/charge/ums/result")
        Single<ServiceResult<String>> getUmsPayResult(@Query("uid") long uid,
                                                      @Query("recordId") String recordId,
                                                      @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final AliPayModel INSTANCE = new AliPayModel();
    }
}
