package com.dratavan.xchat_android_core.radish;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.radish.event.RadishWalletInfoUpdateEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The radish (D豆) wallet: the last balance read from the server, refreshed on request.
 */
public class RadishModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private volatile RadishWalletInfo radishWalletInfo;

    public static RadishModel get() {
        return Holder.INSTANCE;
    }

    private RadishModel() {
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the wallet at each login: the me tab shows it as kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        updateRadishWallet().subscribe((info, throwable) -> {
        });
    }

    /**
     * The wallet last read, or null before the first read.
     */
    public RadishWalletInfo getRadishWalletInfo() {
        return radishWalletInfo;
    }

    /**
     * Reads the wallet from the server, keeps it and posts RadishWalletInfoUpdateEvent; the result
     * comes on the main thread.
     */
    public Single<RadishWalletInfo> updateRadishWallet() {
        return api.getRadishWallet(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<RadishWalletInfo>handleCommon())
                .doOnSuccess(info -> {
                    radishWalletInfo = info;
                    EventBus.getDefault().post(new RadishWalletInfoUpdateEvent());
                });
    }

    private interface Api {
        @GET("/radish/wallet/get")
        Single<ServiceResult<RadishWalletInfo>> getRadishWallet(@Query("uid") long uid,
                                                               @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final RadishModel INSTANCE = new RadishModel();
    }
}
