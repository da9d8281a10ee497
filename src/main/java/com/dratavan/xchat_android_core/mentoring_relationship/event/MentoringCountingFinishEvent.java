package com.dratavan.xchat_android_core.mentoring_relationship.event;

/**
 * Posted when the stay countdown has run out.
 */
public class MentoringCountingFinishEvent {
}
