/*
 * Checks that ApiServiceFactory builds Retrofit services against UriProvider.JAVA_WEB_URL and
 * parses JSON bodies into plain classes. One test points the URL at a local server and checks the
 * request path and the parsed fields. The other shows that createLazily reads the URL when a call
 * is made, not when the service is created. setUp saves the URL and tearDown restores it.
 */
package com.dratavan.xchat_android_library.net.http;

import com.dratavan.xchat_android_core.UriProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.Single;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;

public class ApiServiceFactoryTest {

    /**
     * Its fields are filled by name from the JSON body's code and data.
     */
    public static class Result {
        int code;
        String data;
    }

    interface Api {
        @GET("/room/info")
        Single<Result> getRoomInfo(@Query("uid") long uid);
    }

    private final MockWebServer server = new MockWebServer();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = UriProvider.JAVA_WEB_URL;
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        UriProvider.JAVA_WEB_URL = savedUrl;
        server.shutdown();
    }

    @Test
    public void serviceCallsTheServerThatUriProviderNamesAndParsesJson() throws Exception {
        // The trailing slash is stripped, so the service must still join the base and /room/info
        // into one correct path.
        UriProvider.JAVA_WEB_URL = server.url("/").toString().replaceAll("/$", "");
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":\"room\"}"));

        Result result = ApiServiceFactory.create(Api.class).getRoomInfo(42).blockingGet();

        assertEquals(200, result.code);
        assertEquals("room", result.data);
        RecordedRequest request = server.takeRequest();
        // The long 42 is sent as the query text uid=42.
        assertEquals("/room/info?uid=42", request.getPath());
    }

    @Test
    public void lazyServiceMadeBeforeTheUrlIsSetUsesTheUrlSetLater() throws Exception {
        // A .invalid host never resolves, so a request sent there could not reach the queued
        // answer.
        UriProvider.JAVA_WEB_URL = "http://unused.invalid";
        Api api = ApiServiceFactory.createLazily(Api.class);

        UriProvider.JAVA_WEB_URL = server.url("/").toString();
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":\"late\"}"));

        assertEquals("late", api.getRoomInfo(1).blockingGet().data);
        // One request only, so the lazy service made no call while the unused URL was set.
        assertEquals(1, server.getRequestCount());
    }
}
