package com.evveza.im.service;

import com.evveza.im.event.Event;
import com.evveza.im.event.EventListener;
import com.evveza.im.server.ChatRoomServer;
import com.evveza.im.task.ProtoRequest;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process's protobuf requests to the server (reached in this process, see ChatRoomServer) and
 * the events that the server pushes to it, handed to the listeners of their type.
 */
public class ServiceCenter {

    private static final ServiceCenter INSTANCE = new ServiceCenter();

    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static ServiceCenter getInstance() {
        return INSTANCE;
    }

    public void register(int type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<EventListener> existing = listeners.putIfAbsent(type, list);
            if (existing != null) {
                list = existing;
            }
        }
        list.add(listener);
    }

    /** An event pushed by the server. */
    public void dispatch(int type, byte[] data) {
        List<EventListener> list = listeners.get(type);
        Event event = new Event(type, data);
        for (EventListener listener : list == null ? new ArrayList<EventListener>() : list) {
            listener.onEvent(event);
        }
    }

    /** Sends the request of its type and hands the answer to it. */
    public void send(ProtoRequest<?, ?> request) {
        byte[] answer;
        try {
            answer = ChatRoomServer.get().request(request.getType(), request.requestBytes());
        } catch (ChatRoomServer.ServerException e) {
            request.answer(ProtoRequest.ERR_TYPE_SERVER, e.code, null);
            return;
        }
        request.answer(ProtoRequest.ERR_TYPE_OK, 0, answer);
    }

    /** Flushes the buffered log lines of the SDK's side of this process. */
    public void notifyFlush(boolean sync) {
        Log.appenderFlush(sync);
    }
}
