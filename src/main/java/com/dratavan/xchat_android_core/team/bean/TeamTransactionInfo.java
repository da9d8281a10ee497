package com.dratavan.xchat_android_core.team.bean;

import java.util.List;

import lombok.Data;

/**
 * A page of a group's money records.
 */
@Data
public class TeamTransactionInfo {
    private int total;
    private List<TeamTransactionRecordInfo> records;
}
