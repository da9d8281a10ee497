package com.dratavan.erban.home;

import android.content.Intent;

import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the home tests: users, rooms their owners open on the server stand-in, the login. */
public final class HomeRooms {
    private HomeRooms() {
    }

    private static long nextPhone = 13824000000L;

    /** A new user with a complete profile (an avatar), so no profile step interferes. */
    public static Store.Account user(String nick) throws Exception {
        Store store = AppServer.start().store;
        Store.Account account = store.addAccount(String.valueOf(nextPhone++), "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.user(account.uid).setNick(nick);
        return account;
    }

    /** A new user whose room is opened by him through the server's room route; returns his uid. */
    public static long openRoom(String title) throws Exception {
        long uid = user(title + "的主人").uid;
        post("/room/open", "uid", String.valueOf(uid), "type", "3", "title", title, "tagId", "8");
        return uid;
    }

    /** A user's own call of a server route, with these form fields (names and values in turn). */
    public static void post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(AppServer.start().url() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || !response.body().string().contains("\"code\":200")) {
                throw new IllegalStateException(response.toString());
            }
        }
    }

    public static void login(Store.Account account) throws Exception {
        Screens.login(account.phone);
    }

    /** The room uid of the last AVRoomActivity the app asked to start (the others passed over), or 0. */
    public static long startedRoom() {
        long uid = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && AVRoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                uid = next.getLongExtra("ROOM_UID", 0);
            }
        }
        return uid;
    }
}
