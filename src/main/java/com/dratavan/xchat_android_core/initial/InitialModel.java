/*
 * Holds the server's start settings in a lazily created singleton. The constructor first restores
 * the last saved copy from shared preferences, then starts one background load. When that load
 * succeeds it replaces the kept copy, rewrites the saved JSON and, if the server sent a positive
 * time, updates the clock offset. getBoxInfo runs the same load again, so each box query also
 * refreshes the kept settings and the offset. Readers such as getPublicChatHallUid see null until
 * a saved copy or a load has supplied settings.
 */
package com.dratavan.xchat_android_core.initial;

import android.content.Context;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.initial.bean.BoxInfo;
import com.dratavan.xchat_android_core.initial.bean.InitInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's start settings from the server: kept (also across restarts) once loaded, loaded when the
 * model is first used and again with each box query.
 */
public class InitialModel extends BaseModel {
    private static final String PREFS = "initial";
    private static final String KEY_INIT_INFO = "init_info";

    /**
     * Volatile so that the unlocked first check in get never sees a model that is only partly
     * built.
     */
    private static volatile InitialModel instance;

    private final Api api = ApiServiceFactory.createLazily(Api.class);
    private InitInfo cacheInitInfo;
    /** Server time minus this device's time, in ms. */
    private long timeDiff;

    public static InitialModel get() {
        if (instance == null) {
            synchronized (InitialModel.class) {
                // Checked again under the lock: two threads can both pass the outer check, but
                // only the first one to lock builds the model.
                if (instance == null) {
                    instance = new InitialModel();
                }
            }
        }
        return instance;
    }

    private InitialModel() {
        // The saved copy is read before the network answers, so the settings are there offline;
        // when nothing was saved the cache stays null.
        String json = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_INIT_INFO, null);
        if (json != null) {
            cacheInitInfo = new Gson().fromJson(json, InitInfo.class);
        }
        // The request runs on the io scheduler, and its result and error are both dropped; a
        // failed load leaves the restored copy in place.
        init().subscribeOn(Schedulers.io()).subscribe((info, throwable) -> {
        });
    }

    private Single<InitInfo> init() {
        return api.init()
                .compose(RxHelper.handleBeanData())
                .doOnSuccess(info -> {
                    // Only a positive server time changes the offset, so a missing time of 0 keeps
                    // the old one; server 1,000,500 against device 1,000,000 gives timeDiff 500.
                    if (info.getServerTime() > 0) {
                        timeDiff = info.getServerTime() - System.currentTimeMillis();
                    }
                    cacheInitInfo = info;
                    getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(KEY_INIT_INFO, new Gson().toJson(info)).apply();
                });
    }

    public InitInfo getCacheInitInfo() {
        return cacheInitInfo;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public String getPublicChatHallUid() {
        return cacheInitInfo == null ? null : cacheInitInfo.getPublicChatHallUid();
    }

    /**
     * Loads the settings again and answers their box switch.
     */
    public Single<BoxInfo> getBoxInfo() {
        return init().map(info -> {
            // doOnSuccess has already run at this point, so the settings are kept even when the
            // Single fails here for lacking box info.
            if (info.getBoxInfo() == null) {
                throw new Exception("no box info");
            }
            return info.getBoxInfo();
        }).compose(RxHelper.handleSchAndExce());
    }

    /**
     * Tells the server that the app was installed through the channel's ad.
     */
    public Single<String> reportBaiduAdv() {
        // Sends the build's channel; handleIgnoreData discards the answer's data.
        return api.reportBaiduAdv(BasicConfig.INSTANCE.getChannel())
                .compose(RxHelper.handleIgnoreData())
                .compose(RxHelper.handleSchAndExce());
    }

    interface Api {
        @GET("/client/init")
        Single<ServiceResult<InitInfo>> init();

        @POST("/client/baiduAdv/report")
        Single<ServiceResult<Object>> reportBaiduAdv(@Query("channel") String channel);
    }
}
