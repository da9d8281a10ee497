package com.dratavan.xchat_android_core.community.bean;

import java.util.List;

import lombok.Data;

/**
 * The unread community notices: their counts and the avatars of those who sent them.
 */
@Data
public class CountDataInfo {
    private CountBean count;
    private List<String> avatarList;

    @Data
    public static class CountBean {
        private int total;
    }
}
