package com.dratavan.xchat_android_core.room.activitytimer;

import lombok.Data;

/**
 * A room activity's countdown: the time left.
 */
@Data
public class TimerBean {
    private long limitTime;
}
