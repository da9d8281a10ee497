package com.dratavan.erban.event;

/**
 * Posted on the RxBus to show the room topic on the room screen.
 */
public class ShowRoomTopicEvent {
}
