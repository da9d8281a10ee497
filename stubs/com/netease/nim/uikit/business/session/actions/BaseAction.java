// Stand-in for the NetEase IM UIKit: an action of a chat's input panel (icon, title, what a tap does).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient Container container;
    private transient int index;

    /**
     * @param titleId the title's string resource, or 0 for an icon alone
     */
    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Activity getActivity() {
        return container.activity;
    }

    /** The session's id: the other account in a P2P chat, the team id in a team chat. */
    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** The action's place in the panel; its request codes carry it. */
    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void onClick();

    /** Gets the results of activities started with a code from {@link #makeRequestCode}. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A request code the chat screen routes back to this action (the low 8 bits are the action's own code). */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }
}
