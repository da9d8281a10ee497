package com.dratavan.xchat_android_core.user.bean;

import com.dratavan.xchat_android_library.utils.IdConverter;

import java.io.Serializable;

/**
 * The uid and nick of a user, with the PK group the user is invited into (0 for none).
 */
public class BaseInfo implements Serializable {
    private long uid;
    private String nick;
    private int groupType;

    public BaseInfo(long uid, String nick) {
        this.uid = uid;
        this.nick = nick;
    }

    /**
     * For a uid given as text (e.g. an account id a screen hands back).
     */
    public BaseInfo(String uid, String nick) {
        this(IdConverter.toLong(uid), nick);
    }

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public int getGroupType() {
        return groupType;
    }
}
