package com.dratavan.erban.avroom.redpacket;

/**
 * Posted on EventBus when the red packet screens should all close, e.g. because a user's profile
 * is opened from a claim list.
 */
public class RedPacketFinishEvent {
}
