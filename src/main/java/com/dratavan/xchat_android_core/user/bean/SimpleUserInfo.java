/*
 * Holds a user's nick, gender and level record as three plain get/set pairs with no checks; gender
 * is an int code passed through as given.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import com.dratavan.xchat_android_core.level.UserLevelVo;

/**
 * A user's nick, gender and levels, as a short row shows them.
 */
public class SimpleUserInfo implements Serializable {
    private String nick;
    private int gender;
    /**
     * Null until set, so a reader must check it before reading levels.
     */
    private UserLevelVo userLevelVo;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }
}
