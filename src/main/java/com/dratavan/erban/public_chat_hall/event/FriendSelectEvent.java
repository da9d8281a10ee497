package com.dratavan.erban.public_chat_hall.event;

/**
 * Posted on EventBus when a friend is picked or unpicked in a friend list: selectType "0" picked,
 * "1" unpicked, and the friend's uid and nick.
 */
public class FriendSelectEvent {
    private String selectType;
    private String uid;
    private String nick;

    public FriendSelectEvent setSelectType(String selectType) {
        this.selectType = selectType;
        return this;
    }

    public FriendSelectEvent setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public FriendSelectEvent setNick(String nick) {
        this.nick = nick;
        return this;
    }

    public String getSelectType() {
        return selectType;
    }

    public String getUid() {
        return uid;
    }
}
