// Stand-in for the app's server (the host that UriProvider's base URLs name): a local HTTP server on 127.0.0.1 that answers the app's API paths from what it keeps in memory.
package com.dratavan.server;

import android.graphics.Bitmap;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * One server per process, started by the app's start when the setting {@code xchat.server=local}
 * asks for it, and by the tests. Every answer is a ServiceResult ({@code code}, {@code message},
 * {@code data}; 200 is success) unless a route hands back a whole ServiceResult (its own message)
 * or a whole response (pages, files). The routes of each part of the API live in the *Routes
 * classes; {@link Store} holds what more than one part reads (accounts, users, wallets, rooms,
 * follows, gifts sent). Requests are answered one at a time.
 * <p>
 * The server's operators' side (what no app call does: giving gold, setting a user's flags) is
 * reached through {@link #store}, as the tests do.
 */
public final class AppServer {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_BALANCE_NOT_ENOUGH = 2103;
    public static final int CODE_RADISH_NOT_ENOUGH = 2104;

    private static AppServer instance;

    public final Store store = new Store();
    final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();

    /** One route's answer: the result's data (any object Gson writes), or a whole MockResponse. */
    public interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** Starts the server once (on 127.0.0.1, a free port) and hands it back. */
    public static synchronized AppServer start() {
        if (instance == null) {
            AppServer started = new AppServer();
            try {
                started.server.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("the server stand-in could not start", e);
            }
            instance = started;
        }
        return instance;
    }

    private AppServer() {
        AccountRoutes.register(this);
        UserRoutes.register(this);
        WalletRoutes.register(this);
        RoomRoutes.register(this);
        RoomGameRoutes.register(this);
        CommunityRoutes.register(this);
        HomeRoutes.register(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return AppServer.this.dispatch(request);
            }
        });
    }

    /** The base URL, without a closing slash (the app appends paths that start with one). */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void get(String path, Route route) {
        on("GET", path, route);
    }

    public void post(String path, Route route) {
        on("POST", path, route);
    }

    public void delete(String path, Route route) {
        on("DELETE", path, route);
    }

    /** A path ending in "/*" answers every path under it. */
    private void on(String method, String path, Route route) {
        if (path.endsWith("/*")) {
            prefixRoutes.put(method + " " + path.substring(0, path.length() - 1), route);
        } else {
            routes.put(method + " " + path, route);
        }
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request);
        Route route = routes.get(call.method + " " + call.path);
        if (route == null) {
            for (Map.Entry<String, Route> entry : prefixRoutes.entrySet()) {
                if ((call.method + " " + call.path).startsWith(entry.getKey())) {
                    route = entry.getValue();
                }
            }
        }
        if (route == null) {
            if (call.path.endsWith(".html")) {
                return page(call.path);
            }
            return result(CODE_NOT_FOUND, "no such path: " + call.path, null).setResponseCode(404);
        }
        try {
            Object answer = route.answer(call);
            if (answer instanceof MockResponse) {
                return (MockResponse) answer;
            }
            if (answer instanceof ServiceResult) {
                return json(gson.toJson(answer));
            }
            return result(CODE_SUCCESS, "success", answer);
        } catch (Refusal refusal) {
            return result(refusal.code, refusal.getMessage(), null);
        }
    }

    private MockResponse result(int code, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        if (data != null) {
            result.add("data", gson.toJsonTree(data));
        }
        return json(result.toString());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body);
    }

    /** The server's web pages (rules, activities, shares): a plain page naming what was asked for. */
    private static MockResponse page(String path) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                        + "</title></head><body><p>" + path + "</p></body></html>");
    }

    /** A square picture of one colour (ARGB), size by size: the server's plain placeholder pictures. */
    public static MockResponse picture(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return picture(bitmap);
    }

    /** A picture as a PNG response. */
    public static MockResponse picture(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** The page pageNo (from 1) of pageSize items; the whole list when the call names no page. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        if (pageNo <= 0 || pageSize <= 0) {
            return all;
        }
        int from = (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
