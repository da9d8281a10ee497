package com.dratavan.xchat_android_library.im;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sets up the background thread that IM work runs on, so that it is serialised and kept off the
 * main thread.
 */
public class ImInitializer {

    private static final ImInitializer INSTANCE = new ImInitializer();

    private ExecutorService executor;

    public static ImInitializer get() {
        return INSTANCE;
    }

    public void init() {
        getExecutor();
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "im-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }
}
