// Stand-in for ShareSDK (cn.sharesdk): a share or sign-in platform that answers every share and sign-in as cancelled.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * No client of the platform is reached: share and showUser tell the listener onCancel, on the
 * main looper, and the account stays empty and never authorized.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The client counts as present, so the caller goes on to ask it and hears the cancel.
     */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        answerCancelled(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answerCancelled(ACTION_SHARE);
    }

    private void answerCancelled(final int action) {
        final PlatformActionListener answerTo = listener;
        if (answerTo == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answerTo.onCancel(Platform.this, action);
            }
        });
    }

    /**
     * The values go nowhere, since no share is made.
     */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
