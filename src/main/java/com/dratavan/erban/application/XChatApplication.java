package com.dratavan.erban.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dratavan.server.AppServer;
import com.dratavan.xchat_android_core.Env;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.im.ImInitializer;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.evveza.im.log.LogManager;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app's start. The server's base URL is the host of the environment (UriProvider.initUri); with
 * the setting {@code xchat.server=local} (a system property) the app starts the server stand-in on
 * this machine and talks to it instead. Then the IM SDK's log and worker, the account and user
 * models (which keep the account between starts) are set going.
 */
public class XChatApplication extends Application {

    private static XChatApplication instance;

    public static XChatApplication instance() {
        return instance;
    }

    /** Whether the app runs against the Debug server environment. */
    public static boolean isDebug() {
        return Env.isDebug();
    }

    /** Whether this build of the app is a debuggable one. */
    public static boolean isRealDebug() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // lets the main screen know whether the room screen is open
        registerActivityLifecycleCallbacks(ActivityTracker.get());
        BasicConfig.INSTANCE.setAppContext(this);
        if ("local".equals(System.getProperty("xchat.server"))) {
            String url = AppServer.start().url();
            UriProvider.initUri(url, url, url);
        } else {
            UriProvider.initUri(UriProvider.SERVER_DEBUG, UriProvider.SERVER_STAGING, UriProvider.SERVER_RELEASE);
        }
        // an error that reaches no subscriber (a stream already ended) is logged, not thrown
        RxJavaPlugins.setErrorHandler(e -> Log.w("XChatApplication", "undeliverable", e));
        LogManager.getInstance().init(this, UriProvider.IM_SERVER_URL);
        ImInitializer.get().init();
        InitialModel.get();
        AuthModel.get();
        UserModel.get();
        GiftModel.get();
        PayModel.get();
        RadishModel.get();
        RedPacketModel.get();
    }
}
