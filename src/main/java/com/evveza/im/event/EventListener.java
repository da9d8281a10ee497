package com.evveza.im.event;

/**
 * Hears the server's pushed events of the type it is registered for with ServiceCenter.
 */
public interface EventListener {

    void onEvent(Event event);
}
