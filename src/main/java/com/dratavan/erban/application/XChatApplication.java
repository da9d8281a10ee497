package com.dratavan.erban.application;

import android.app.Application;

import com.dratavan.server.AppServer;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * The app's start. The server's base URL is the host of the environment (UriProvider.initUri); with
 * the setting {@code xchat.server=local} (a system property) the app starts the server stand-in on
 * this machine and talks to it instead.
 */
public class XChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BasicConfig.INSTANCE.setAppContext(this);
        if ("local".equals(System.getProperty("xchat.server"))) {
            String url = AppServer.start().url();
            UriProvider.initUri(url, url, url);
        } else {
            UriProvider.initUri(UriProvider.SERVER_DEBUG, UriProvider.SERVER_STAGING, UriProvider.SERVER_RELEASE);
        }
    }
}
