package com.dratavan.xchat_android_core.team.bean;

import lombok.Data;

/**
 * One money record of a group: who, what, how much and when.
 */
@Data
public class TeamTransactionRecordInfo {
    private long uid;
    private long erbanNo;
    private String nick;
    private String avatar;
    private String content;
    private double amount;
    private long createTime;
}
