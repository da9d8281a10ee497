// Stand-in for the one-key-login SDK (com.chuanglan.shanyan_sdk): refuses to open its sign-in page, so the app falls back to its phone login.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.d.f;
import com.chuanglan.shanyan_sdk.d.g;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The entry of the SDK under the name its callers use: a() is the instance, a(config) sets the
 * page's look, a(finish, opened, answer) asks for the sign-in page, b() closes the page and c()
 * drops the listeners.
 */
public class a_2 {

    /**
     * The carrier's channel is closed: there is no carrier to sign in with here.
     */
    private static final int CHANNEL_CLOSED = 1001;

    private static final a_2 INSTANCE = new a_2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private g openListener;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(ShanYanUIConfig config) {
    }

    /**
     * The page never opens: the opened listener hears a refusal on the main looper, unless c()
     * dropped it first. No answer with a token ever comes.
     */
    public void a(boolean finishOnAnswer, final g opened, f answer) {
        openListener = opened;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (opened != null && openListener == opened) {
                    opened.a(CHANNEL_CLOSED, "one-key login is not available");
                }
            }
        });
    }

    /**
     * Closes the sign-in page; none is open.
     */
    public void b() {
    }

    public void c() {
        openListener = null;
    }
}
