/*
 * Holds one followed user's profile and state as the follow list returns it, with getters and
 * setters for each field. nick and avatar are also public fields, so direct access and the
 * accessors read and write the same value. Because the class is Serializable, Java serialization
 * succeeds only if NobleInfo and RoomInfo are serializable too.
 */
package com.dratavan.xchat_android_core.user.bean;

import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import java.io.Serializable;

/**
 * A user the current user follows; userInRoom is the room the user is in, null when in none.
 */
public class AttentionInfo implements Serializable {
    /**
     * Unset values keep Java's defaults: 0 for uid, gender and age, false for the flags, and null
     * for the strings and objects.
     */
    private long uid;
    /** Read directly by callers. */
    public String nick;
    /** Read directly by callers. */
    public String avatar;
    private int gender;
    private int age;
    private String rermark;
    private String userDesc;
    private boolean newUser;
    private boolean official;
    private NobleInfo nobleUsers;
    private RoomInfo userInRoom;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRermark() {
        return rermark;
    }

    public void setRermark(String rermark) {
        this.rermark = rermark;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public void setNobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    public RoomInfo getUserInRoom() {
        return userInRoom;
    }

    public void setUserInRoom(RoomInfo userInRoom) {
        this.userInRoom = userInRoom;
    }

    /**
     * Reads the same public field that callers may also set directly, so a direct write shows up
     * here.
     */
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
