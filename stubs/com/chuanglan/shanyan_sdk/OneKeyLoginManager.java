// Stand-in for the one-key-login SDK (com.chuanglan.shanyan_sdk): refuses to open its sign-in page, so the app falls back to its phone login.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The entry of the SDK: getInstance(), setAuthThemeConfig sets the page's look, openLoginAuth asks
 * for the sign-in page, finishAuthActivity closes the page and removeAllListener drops the listeners.
 */
public class OneKeyLoginManager {

    /**
     * The carrier's channel is closed: there is no carrier to sign in with here.
     */
    private static final int CHANNEL_CLOSED = 1001;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OpenLoginAuthListener openListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /**
     * The page never opens: the opened listener hears a refusal on the main looper, unless
     * removeAllListener dropped it first. No answer with a token ever comes.
     */
    public void openLoginAuth(boolean finishOnAnswer, final OpenLoginAuthListener opened, OneKeyLoginListener answer) {
        openListener = opened;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (opened != null && openListener == opened) {
                    opened.getOpenLoginAuthStatus(CHANNEL_CLOSED, "one-key login is not available");
                }
            }
        });
    }

    /**
     * Closes the sign-in page; none is open.
     */
    public void finishAuthActivity() {
    }

    public void removeAllListener() {
        openListener = null;
    }
}
