package com.dratavan.xchat_android_core.radish.task.bean;

import lombok.Data;

/**
 * A task of the task center: what to do, its prize and its state (0 open, 1 done and prize not yet
 * received, 2 prize received).
 */
@Data
public class TaskInfo {
    private long id;
    private String name;
    private String description;
    private int status;
    private String prizeName;
    private String prizeIcon;
    private int prizeNum;
}
