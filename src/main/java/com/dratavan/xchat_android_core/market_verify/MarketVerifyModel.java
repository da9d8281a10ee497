/*
 * Keeps one lazily created instance whose constructor starts the review-state request on an io
 * thread, so the answer comes later. Until it does, isMarketChecking returns false, and the
 * MarketVerifyUpdateEvent on the default EventBus tells listeners to read it again. The login-tip
 * request is built anew on each call and handed back for the caller to subscribe to. Both requests
 * send the build's channel.
 */
package com.dratavan.xchat_android_core.market_verify;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.LoginTipsInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.AppUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Whether this version is being reviewed by the app store of its channel (the app then hides what
 * the review should not see), asked of the server when the model is first used; and which
 * third-party logins the login page offers.
 */
public class MarketVerifyModel extends BaseModel {
    /**
     * volatile, together with the second null check inside the lock, lets the double-checked
     * creation publish a fully built instance, so the constructor's request is sent once per
     * process.
     */
    private static volatile MarketVerifyModel instance;

    private final Api api = ApiServiceFactory.createLazily(Api.class);
    /**
     * Written by the request's callback on an io thread and read from any thread, hence volatile;
     * false until the server answers.
     */
    private volatile boolean marketChecking;

    public static MarketVerifyModel get() {
        if (instance == null) {
            synchronized (MarketVerifyModel.class) {
                if (instance == null) {
                    instance = new MarketVerifyModel();
                }
            }
        }
        return instance;
    }

    private MarketVerifyModel() {
        api.isMarketChecking(BasicConfig.INSTANCE.getChannel(), AppUtils.getVersionName(getContext()))
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .subscribe((checking, throwable) -> {
                    // A failed request leaves the flag false and posts no event; nothing here asks
                    // again.
                    if (throwable == null) {
                        marketChecking = checking;
                        EventBus.getDefault().post(new MarketVerifyUpdateEvent());
                    }
                });
    }

    public boolean isMarketChecking() {
        return marketChecking;
    }

    /**
     * Nothing is sent until the caller subscribes; the response passes through
     * RxHelper.handleCommon.
     */
    public Single<LoginTipsInfo> loadLoginTip() {
        return api.loadLoginTip(BasicConfig.INSTANCE.getChannel())
                .compose(RxHelper.handleCommon());
    }

    interface Api {
        @GET("/client/marketVerify")
        Single<ServiceResult<Boolean>> isMarketChecking(@Query("channel") String channel, @Query("version") String version);

        @GET("/client/loginTips")
        Single<ServiceResult<LoginTipsInfo>> loadLoginTip(@Query("channel") String channel);
    }
}
