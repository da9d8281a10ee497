package com.dratavan.xchat_android_core.room.activitytimer;

/**
 * A room activity's countdown started or changed.
 */
public class ActivityTimerEvent {
    private final TimerBean timerBean;

    public ActivityTimerEvent(TimerBean timerBean) {
        this.timerBean = timerBean;
    }

    public TimerBean getTimerBean() {
        return timerBean;
    }
}
