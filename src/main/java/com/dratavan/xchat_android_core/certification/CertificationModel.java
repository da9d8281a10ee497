package com.dratavan.xchat_android_core.certification;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * How strictly an uncertified user is sent to the real-name certification before publishing or
 * opening a room: 1 must certify, 2 may skip it, any other value isn't asked. Asked of the server
 * when the model is first used, and asked again on a later read while no answer has arrived.
 */
public class CertificationModel extends BaseModel {
    private static volatile CertificationModel instance;

    private final Api api = ApiServiceFactory.createLazily(Api.class);
    private volatile int certificationType;
    private volatile boolean loaded;
    private final AtomicBoolean requesting = new AtomicBoolean();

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
        requestCertificationType();
    }

    private void requestCertificationType() {
        if (!requesting.compareAndSet(false, true)) {
            return;
        }
        api.getCertificationType()
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .subscribe((type, throwable) -> {
                    if (throwable == null) {
                        certificationType = type;
                        loaded = true;
                    }
                    requesting.set(false);
                });
    }

    public int getCertificationType() {
        if (!loaded) {
            requestCertificationType();
        }
        return certificationType;
    }

    interface Api {
        @GET("/certification/type")
        Single<ServiceResult<Integer>> getCertificationType();
    }
}
