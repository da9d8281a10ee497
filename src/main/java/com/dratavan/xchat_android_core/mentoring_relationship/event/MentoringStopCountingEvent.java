package com.dratavan.xchat_android_core.mentoring_relationship.event;

/**
 * Posted when the user leaves the master's room: the stay countdown stops.
 */
public class MentoringStopCountingEvent {
}
