/*
 * Holds one recommended user as plain fields with a getter and setter each: looks and text for the
 * row, a status code, an online count, level and noble records, and the room the user is in.
 * Nothing is checked or derived here, so the choice of what the row shows by status is made by
 * whoever reads the object.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;

/**
 * A user the home page recommends, with the room the user is in (roomVo); status (0, 2, 3, -1)
 * picks what the row shows.
 */
public class RecommendationUserInfo implements Serializable {
    private String nick;
    private String avatar;
    private int gender;
    private int age;
    private String title;
    private String description;
    private String skillTag;
    /**
     * Kept as ready text, not a number, so it is shown as given and cannot be compared by value
     * here.
     */
    private String distanceStr;
    /**
     * Takes any int; the four values in the class comment are not enforced here.
     */
    private int status;
    /**
     * A boxed Integer, so it is null when absent; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer onlineNum;
    private UserLevelVo userLevelVo;
    private NobleInfo nobleUsers;
    /**
     * The room the user is in; null until set, as are userLevelVo and nobleUsers.
     */
    private HomeRoom roomVo;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkillTag() {
        return skillTag;
    }

    public void setSkillTag(String skillTag) {
        this.skillTag = skillTag;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(Integer onlineNum) {
        this.onlineNum = onlineNum;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public void setNobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    public HomeRoom getRoomVo() {
        return roomVo;
    }

    public void setRoomVo(HomeRoom roomVo) {
        this.roomVo = roomVo;
    }
}
