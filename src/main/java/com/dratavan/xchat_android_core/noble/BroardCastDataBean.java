package com.dratavan.xchat_android_core.noble;

import java.io.Serializable;

/**
 * The data of the broadcast of a noble opened or raised somewhere in the app: who, how (type), and
 * the id (level) of the noble.
 */
public class BroardCastDataBean implements Serializable {
    private long uid;
    private String nick;
    private int type;
    private NobleInfoBean nobleInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NobleInfoBean getNobleInfo() {
        return nobleInfo;
    }

    public void setNobleInfo(NobleInfoBean nobleInfo) {
        this.nobleInfo = nobleInfo;
    }

    public static class NobleInfoBean implements Serializable {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
