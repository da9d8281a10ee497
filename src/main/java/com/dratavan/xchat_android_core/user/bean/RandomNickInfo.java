package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A nick the server makes up for a new user, and whether the invitation code is asked for.
 */
public class RandomNickInfo implements Serializable {
    private String nick;
    private boolean invitationCodeOpen;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isInvitationCodeOpen() {
        return invitationCodeOpen;
    }

    public void setInvitationCodeOpen(boolean invitationCodeOpen) {
        this.invitationCodeOpen = invitationCodeOpen;
    }
}
