package com.dratavan.xchat_android_core.mentoring_relationship.event;

/**
 * A tick of the stay countdown: the time left.
 */
public class MentoringCountingEvent {
    private final long millisUntilFinished;

    public MentoringCountingEvent(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }
}
