package com.dratavan.xchat_android_core.certification;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * How strictly an uncertified user is sent to the real-name certification before publishing or
 * opening a room: 1 must certify, 2 may skip it, any other value isn't asked. Asked of the server
 * when the model is first used.
 */
public class CertificationModel extends BaseModel {
    private static volatile CertificationModel instance;

    private final Api api = ApiServiceFactory.createLazily(Api.class);
    private volatile int certificationType;

    public static CertificationModel get() {
        if (instance == null) {
            synchronized (CertificationModel.class) {
                if (instance == null) {
                    instance = new CertificationModel();
                }
            }
        }
        return instance;
    }

    private CertificationModel() {
        api.getCertificationType()
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .subscribe((type, throwable) -> {
                    if (throwable == null) {
                        certificationType = type;
                    }
                });
    }

    public int getCertificationType() {
        return certificationType;
    }

    interface Api {
        @GET("/certification/type")
        Single<ServiceResult<Integer>> getCertificationType();
    }
}
