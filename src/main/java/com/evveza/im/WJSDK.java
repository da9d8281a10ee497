package com.evveza.im;

import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.auth.AuthServiceObserve;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.message.MsgService;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's services: WJSDK.getService(X.class) answers the app's client's service X (AuthService,
 * AuthServiceObserve, MsgService, ChatRoomService, ChatRoomServiceObserver). Each WJSDK is a client of
 * its own, with its own login, so one process can hold several accounts' connections.
 */
public final class WJSDK {

    private static final WJSDK APP = new WJSDK();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public WJSDK() {
        WJClient client = new WJClient();
        services.put(AuthService.class, new AuthService(client));
        services.put(AuthServiceObserve.class, new AuthServiceObserve(client));
        services.put(MsgService.class, new MsgService(client));
        services.put(ChatRoomService.class, new ChatRoomService(client));
        services.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver(client));
    }

    public static <T> T getService(Class<T> service) {
        return APP.service(service);
    }

    /** This client's service. */
    public <T> T service(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            throw new IllegalArgumentException("no service " + service.getName());
        }
        return service.cast(instance);
    }
}
