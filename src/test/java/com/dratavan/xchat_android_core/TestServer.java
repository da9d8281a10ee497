package com.dratavan.xchat_android_core;

import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The models' tests' server: one local MockWebServer for the whole run, which the app's base URL
 * (UriProvider.JAVA_WEB_URL) points at before a model is made, since the models keep the Retrofit
 * service they build. Each test answers the requests through its own dispatcher.
 */
public final class TestServer {

    private static MockWebServer server;
    private static volatile Dispatcher dispatcher;

    private TestServer() {
    }

    public static synchronized MockWebServer use(Dispatcher testDispatcher) throws IOException {
        dispatcher = testDispatcher;
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    return dispatcher.dispatch(request);
                }
            });
            server.start();
        }
        UriProvider.JAVA_WEB_URL = server.url("/").toString();
        return server;
    }

    /** A ServiceResult answer: {"code":code,"message":message,"data":data} (data is JSON). */
    public static MockResponse result(int code, String message, String data) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody("{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":" + data + "}");
    }
}
