package com.dratavan.xchat_android_core.community.bean;

import com.dratavan.xchat_android_core.noble.NobleInfo;

import java.util.List;

import lombok.Data;

/**
 * A page of the users who gave flowers to a dynamic.
 */
@Data
public class FlowerRecord {
    private int total;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private long uid;
        private String nick;
        private String avatar;
        private int gender;
        private int age;
        private int flowerNum;
        private String giftPic;
        private long createTime;
        /** 2 marks an official account. */
        private int defUser;
        private boolean newUser;
        private NobleInfo nobleUsers;
    }
}
