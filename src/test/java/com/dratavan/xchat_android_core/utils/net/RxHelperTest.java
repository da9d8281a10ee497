/*
 * Checks RxHelper's transformers on real HTTP answers. Each test starts a local MockWebServer,
 * points UriProvider.JAVA_WEB_URL at it, builds the Api through ApiServiceFactory, queues JSON
 * bodies and reads what each transformer gives. errorOf unwraps the error that blockingGet throws,
 * and DontWarnObserver and BeanObserver show what the screens receive. Rx schedulers are swapped
 * for the calling thread for the whole class, and the base URL is restored after it.
 */
package com.dratavan.xchat_android_core.utils.net;

import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The server's answers as the models receive them (Retrofit and Gson over a local server), through
 * RxHelper: what a success gives, what a failing code turns into, and what a network failure says.
 */
public class RxHelperTest {

    /**
     * Two calls whose data is a string and a list, used to test how the transformers treat a
     * missing data field.
     */
    interface Api {
        @GET("/test/text")
        Single<ServiceResult<String>> text();

        @GET("/test/list")
        Single<ServiceResult<List<String>>> list();
    }

    /**
     * Static because it is saved in BeforeClass and restored in AfterClass, around all the tests.
     */
    private static String savedBaseUrl;
    private MockWebServer server;
    private Api api;

    @BeforeClass
    public static void runOnTheCallingThread() {
        // The init handler covers the main-thread scheduler's first creation, which the plain
        // handler on the next line does not.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        savedBaseUrl = UriProvider.JAVA_WEB_URL;
    }

    @AfterClass
    public static void restore() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        UriProvider.JAVA_WEB_URL = savedBaseUrl;
    }

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before create, so the service is built with this test's server address.
        UriProvider.JAVA_WEB_URL = server.url("/").toString();
        api = ApiServiceFactory.create(Api.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void answer(String json) {
        // Each call queues one answer, and the server gives the answers in order, one per request.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /**
     * blockingGet wraps checked errors in a RuntimeException, so the cause is returned when there
     * is one, and otherwise the exception itself.
     */
    private static Throwable errorOf(Single<?> single) {
        try {
            single.blockingGet();
        } catch (RuntimeException e) {
            return e.getCause() != null ? e.getCause() : e;
        }
        // Reached only if the Single succeeded.
        fail("expected an error");
        return null;
    }

    @Test
    public void successGivesTheDataOrTheMessage() {
        answer("{\"code\":200,\"message\":\"ok\",\"data\":\"room 7\"}");
        // handleCommon gives the data field of a 200 answer.
        assertEquals("room 7", api.text().compose(RxHelper.handleCommon()).blockingGet());

        answer("{\"code\":200,\"message\":\"关注成功\",\"data\":\"ignored\"}");
        // handleIgnoreData gives the message rather than the data.
        assertEquals("关注成功", api.text().compose(RxHelper.handleIgnoreData()).blockingGet());

        // Without data the default is used; without a default it is an error.
        answer("{\"code\":200,\"message\":\"ok\"}");
        // With a supplier, handleCommon gives the supplier's empty list when data is absent.
        assertEquals(new ArrayList<String>(), api.list().compose(RxHelper.handleCommon(ArrayList::new)).blockingGet());
        answer("{\"code\":200,\"message\":\"ok\"}");
        assertTrue(errorOf(api.text().compose(RxHelper.handleBeanData())) instanceof ServerException);
    }

    @Test
    public void failingCodeBecomesAnErrorWithTheServerMessageAndCode() {
        answer("{\"code\":1505,\"message\":\"房间已关闭\"}");
        Throwable error = errorOf(api.text().compose(RxHelper.handleBeanData()));
        assertTrue(error instanceof ServerException);
        assertEquals(1505, ((ServerException) error).code);
        // The cast succeeds, so ServerException is a ServerThrowable, and the code reads the same
        // through the field and through getCode.
        assertEquals(1505, ((ServerThrowable) error).getCode());
        assertEquals("房间已关闭", error.getMessage());

        // The payment codes give the exceptions the screens catch.
        answer("{\"code\":2103,\"message\":\"余额不足\"}");
        // Codes 2103, 2104 and 2105 each map to their own exception type, with handleIgnoreData
        // and handleCommon alike.
        assertTrue(errorOf(api.text().compose(RxHelper.handleIgnoreData())) instanceof BalanceNotEnoughExeption);
        answer("{\"code\":2104,\"message\":\"萝卜不足\"}");
        assertTrue(errorOf(api.text().compose(RxHelper.handleCommon())) instanceof RadishNotEnoughException);
        answer("{\"code\":2105,\"message\":\"账号已冻结\"}");
        assertTrue(errorOf(api.text().compose(RxHelper.handleCommon())) instanceof FreezeException);

        // A failure without a message still reaches the observer as a text naming the code.
        answer("{\"code\":500}");
        final String[] received = new String[2];
        // DontWarnObserver hands over the value and an error text; on a failure the value is null.
        api.text().compose(RxHelper.handleIgnoreData()).subscribe(new DontWarnObserver<String>() {
            @Override
            public void accept(String s, String error) {
                received[0] = s;
                received[1] = error;
            }
        });
        assertNull(received[0]);
        assertEquals("未知错误(500)", received[1]);
    }

    @Test
    public void networkFailureBecomesAReadableError() throws Exception {
        // An HTTP error status keeps its status as the code, as the empty-list screens expect (404).
        server.enqueue(new MockResponse().setResponseCode(404));
        // handleSchAndExce turns the 404 status into a ServerException whose code is 404.
        Throwable error = errorOf(api.text().compose(RxHelper.handleSchAndExce()));
        assertTrue(error instanceof ServerException);
        assertEquals(404, ((ServerException) error).code);

        // With the server stopped the request cannot connect, so BeanObserver's onErrorMsg
        // receives the network message instead of onSuccess.
        server.shutdown();
        final String[] message = new String[1];
        api.text().compose(RxHelper.handleSchAndExce()).subscribe(new BeanObserver<ServiceResult<String>>() {
            @Override
            public void onSuccess(ServiceResult<String> result) {
                fail("no server answers");
            }

            @Override
            public void onErrorMsg(String error) {
                message[0] = error;
            }
        });
        assertEquals("网络异常，请检查你的网络", message[0]);
    }
}
