package com.dratavan.xchat_android_core.mentoring_relationship.event;

/**
 * Posted when the user, come through a mentoring mission, is in the master's room: the stay
 * countdown starts.
 */
public class MentoringStartCountingEvent {
}
