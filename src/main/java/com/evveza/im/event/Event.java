package com.evveza.im.event;

/**
 * Something the server pushed to this process: its type and its protobuf bytes.
 */
public class Event {

    public final int type;

    public final byte[] data;

    public Event(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
