package com.dratavan.xchat_android_core.user.bean;

/**
 * What the nick row of a dynamic shows of its author; the beans that carry an author (a dynamic)
 * give these from their own fields.
 */
public abstract class BaseUserInfo {

    public abstract String getNick();

    public abstract int getAge();

    public abstract int getGender();

    /** The author's noble level, 0 for none. */
    public abstract int getNobleId();
}
