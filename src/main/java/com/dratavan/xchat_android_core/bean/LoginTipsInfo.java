/*
 * Two booleans with getters and setters; both start false, so a fresh instance offers neither
 * third-party login until set.
 */
package com.dratavan.xchat_android_core.bean;

/**
 * Which third-party logins the login page offers.
 */
public class LoginTipsInfo {
    private boolean showWechat;
    private boolean showQq;

    public boolean isShowWechat() {
        return showWechat;
    }

    public void setShowWechat(boolean showWechat) {
        this.showWechat = showWechat;
    }

    public boolean isShowQq() {
        return showQq;
    }

    public void setShowQq(boolean showQq) {
        this.showQq = showQq;
    }
}
