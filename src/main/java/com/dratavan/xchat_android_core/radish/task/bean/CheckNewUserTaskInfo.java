package com.dratavan.xchat_android_core.radish.task.bean;

import lombok.Data;

/**
 * Whether the user still has the new-user tasks (and so the new-user package) open.
 */
@Data
public class CheckNewUserTaskInfo {
    private boolean hasNewUser;
}
