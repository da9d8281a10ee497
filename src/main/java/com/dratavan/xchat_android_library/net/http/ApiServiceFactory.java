package com.dratavan.xchat_android_library.net.http;

import com.dratavan.xchat_android_core.UriProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app. All services share one OkHttp client, and their base URL
 * is UriProvider.JAVA_WEB_URL as it stands when the Retrofit is built: when the URL changes, the
 * next service made gets a Retrofit on the new URL.
 */
public class ApiServiceFactory {

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private static synchronized Retrofit getRetrofit() {
        String baseUrl = UriProvider.JAVA_WEB_URL.endsWith("/") ? UriProvider.JAVA_WEB_URL : UriProvider.JAVA_WEB_URL + "/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Returns a service that builds the real one on its first call, so a singleton made at start-up
     * still uses the base URL set after it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createLazily(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            private T delegate;

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    return service.getName() + " (lazy)";
                }
                synchronized (this) {
                    if (delegate == null) {
                        delegate = create(service);
                    }
                }
                try {
                    // The models' Api interfaces are private: the call goes through reflection.
                    method.setAccessible(true);
                    return method.invoke(delegate, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
